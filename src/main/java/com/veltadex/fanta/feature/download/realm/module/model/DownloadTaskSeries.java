/*
 * Holds one series of a download task as a Realm object, tied to a DownloadTask and carrying both
 * a DownloadInfo (url, sizes, status) and a FileInfo (path, size, position), plus an ordered
 * RealmList of DownloadSeason. Each getX/setX delegates to a realmGet$ or realmSet$ method over a
 * private field, and no member sits outside that pattern. The two info references are independent,
 * so setting one leaves the other untouched.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadTaskSeriesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;

/**
 * A task series with a downloaded flag, both a DownloadInfo and a FileInfo, and an ordered list of
 * seasons. The id has no public setter; only realmSet$id(String) writes it.
 */
public class DownloadTaskSeries extends RealmObject
        implements DownloadTaskSeriesRealmProxyInterface {

    private String id;
    private int index;
    private DownloadTask task;
    private boolean downloaded;
    /**
     * downloadInfo and fileInfo are separate links; either may be null on its own, and nothing
     * here keeps them consistent with each other.
     */
    private DownloadInfo downloadInfo;
    private FileInfo fileInfo;
    private RealmList<DownloadSeason> seasons;

    /**
     * On a plain new instance the proxy test fails, so id, task and both info links start null,
     * and seasons is null until realmSet$seasons is called.
     */
    public DownloadTaskSeries() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Returns null on a plain instance unless realmSet$id has been called.
     */
    public String getId() {
        return realmGet$id();
    }

    /**
     * index defaults to 0 and is stored without a range check.
     */
    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    public DownloadTask getTask() {
        return realmGet$task();
    }

    public void setTask(DownloadTask task) {
        realmSet$task(task);
    }

    public void setDownloaded(boolean downloaded) {
        // There is no public getter for downloaded; realmGet$downloaded() reads it.
        realmSet$downloaded(downloaded);
    }

    public DownloadInfo getDownloadInfo() {
        return realmGet$downloadInfo();
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        realmSet$downloadInfo(downloadInfo);
    }

    public FileInfo getFileInfo() {
        return realmGet$fileInfo();
    }

    public void setFileInfo(FileInfo fileInfo) {
        realmSet$fileInfo(fileInfo);
    }

    public RealmList<DownloadSeason> getSeasons() {
        // realmGet$seasons() returns a raw RealmList, so the conversion to
        // RealmList<DownloadSeason> is unchecked.
        return realmGet$seasons();
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public int realmGet$index() {
        return index;
    }

    @Override
    public void realmSet$index(int index) {
        this.index = index;
    }

    @Override
    public DownloadTask realmGet$task() {
        return task;
    }

    @Override
    public void realmSet$task(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean realmGet$downloaded() {
        return downloaded;
    }

    @Override
    public void realmSet$downloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public DownloadInfo realmGet$downloadInfo() {
        return downloadInfo;
    }

    @Override
    public void realmSet$downloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public FileInfo realmGet$fileInfo() {
        return fileInfo;
    }

    @Override
    public void realmSet$fileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public RealmList realmGet$seasons() {
        return seasons;
    }

    /**
     * Keeps the passed list reference without copying, so on a plain instance the caller's list
     * and getSeasons share contents; the raw type lets any element type in.
     */
    @Override
    public void realmSet$seasons(RealmList seasons) {
        this.seasons = seasons;
    }
}
