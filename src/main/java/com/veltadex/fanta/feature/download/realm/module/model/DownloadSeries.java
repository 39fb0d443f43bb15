/*
 * Realm record of one downloaded series for one account. It holds string keys, a cover, a finished
 * flag, and links to a DownloadInfo, a DownloadTask, a FileInfo record and an ordered list of
 * DownloadSeason objects. The getters and setters only store and return values without checks.
 * Keeping accountId and finished in step with the linked task is left to the code that writes
 * these fields.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A downloaded series with its task, info, file record and seasons.
 */
public class DownloadSeries extends RealmObject {

    @PrimaryKey
    private String id;
    private String key;
    private String cover;
    /**
     * Primitive int, so a record whose account was never set reads as 0 rather than null.
     */
    private int accountId;
    /**
     * Primitive boolean, which is false until setFinished(true) is called.
     */
    private boolean finished;
    private DownloadInfo info;
    private DownloadTask task;
    private FileInfo fileInfo;
    /**
     * RealmList keeps the seasons in the order they were added. setSeasons swaps the whole list
     * reference and does not merge into it.
     */
    private RealmList<DownloadSeason> seasons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public RealmList<DownloadSeason> getSeasons() {
        return seasons;
    }

    public void setSeasons(RealmList<DownloadSeason> seasons) {
        this.seasons = seasons;
    }
}
