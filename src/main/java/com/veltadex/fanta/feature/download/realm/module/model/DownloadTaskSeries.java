package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadTaskSeriesRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;

/**
 * A task series with a downloaded flag, both a DownloadInfo and a FileInfo, and an ordered list of
 * seasons. The id has no public setter; only a(String) writes it.
 */
public class DownloadTaskSeries extends RealmObject
        implements DownloadTaskSeriesRealmProxyInterface {

    private String id;
    private int index;
    private DownloadTask task;
    private boolean downloaded;
    private DownloadInfo downloadInfo;
    private FileInfo fileInfo;
    private RealmList<DownloadSeason> seasons;

    public DownloadTaskSeries() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return g();
    }

    public int getIndex() {
        return h();
    }

    public void setIndex(int index) {
        b(index);
    }

    public DownloadTask getTask() {
        return i();
    }

    public void setTask(DownloadTask task) {
        b(task);
    }

    public void setDownloaded(boolean downloaded) {
        // There is no public getter for downloaded; j() reads it.
        b(downloaded);
    }

    public DownloadInfo getDownloadInfo() {
        return k();
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        // b is overloaded for int, DownloadTask, boolean, DownloadInfo and FileInfo. The typed
        // setters each select one, whereas a bare b(null) would not compile.
        b(downloadInfo);
    }

    public FileInfo getFileInfo() {
        return l();
    }

    public void setFileInfo(FileInfo fileInfo) {
        b(fileInfo);
    }

    public RealmList<DownloadSeason> getSeasons() {
        // m() returns a raw RealmList, so the conversion to RealmList<DownloadSeason> is
        // unchecked.
        return m();
    }

    @Override
    public String g() {
        return id;
    }

    @Override
    public void a(String id) {
        this.id = id;
    }

    @Override
    public int h() {
        return index;
    }

    @Override
    public void b(int index) {
        this.index = index;
    }

    @Override
    public DownloadTask i() {
        return task;
    }

    @Override
    public void b(DownloadTask task) {
        this.task = task;
    }

    @Override
    public boolean j() {
        return downloaded;
    }

    @Override
    public void b(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public DownloadInfo k() {
        return downloadInfo;
    }

    @Override
    public void b(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    @Override
    public FileInfo l() {
        return fileInfo;
    }

    @Override
    public void b(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    @Override
    public RealmList m() {
        return seasons;
    }

    @Override
    public void a(RealmList seasons) {
        this.seasons = seasons;
    }
}
