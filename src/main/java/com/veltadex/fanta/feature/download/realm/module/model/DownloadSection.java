package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadSectionRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem;

/**
 * One section with its download state (downloaded flag, progress, status, DownloadInfo), a series
 * item and a RealmResults of units. units has no accessor pair and is a plain field.
 */
public class DownloadSection extends RealmObject
        implements DownloadSectionRealmProxyInterface {

    private String id;
    private int index;
    private boolean downloaded;
    private int progress;
    private int status;
    private DownloadInfo info;
    private DownloadSeriesItem seriesItem;
    private RealmResults<DownloadUnit> units;

    public DownloadSection() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // units is set to null after context injection and stays null until setUnits stores a
        // result set.
        setUnits(null);
    }

    public String getId() {
        return h();
    }

    public void setId(String id) {
        b(id);
    }

    public int getIndex() {
        return i();
    }

    public void setIndex(int index) {
        d(index);
    }

    public void setDownloaded(boolean downloaded) {
        b(downloaded);
    }

    public int getProgress() {
        // Accessor letters here are shifted compared with DownloadLesson: j() is downloaded, k()
        // progress, l() status, m() info and n() the series item. A call copied from another class
        // would read the wrong field.
        return k();
    }

    public void setProgress(int progress) {
        e(progress);
    }

    public int getStatus() {
        return l();
    }

    public void setStatus(int status) {
        f(status);
    }

    public DownloadInfo getInfo() {
        return m();
    }

    public void setInfo(DownloadInfo info) {
        b(info);
    }

    public DownloadSeriesItem getSeriesItem() {
        return n();
    }

    public void setSeriesItem(DownloadSeriesItem seriesItem) {
        b(seriesItem);
    }

    public RealmResults<DownloadUnit> getUnits() {
        // Reads the plain field through getUnitsList, so callers must handle null.
        return getUnitsList();
    }

    public void setUnits(RealmResults units) {
        this.units = units;
    }

    public RealmResults getUnitsList() {
        return units;
    }

    @Override
    public String h() {
        return id;
    }

    @Override
    public void b(String id) {
        this.id = id;
    }

    @Override
    public int i() {
        return index;
    }

    @Override
    public void d(int index) {
        this.index = index;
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
    public int k() {
        return progress;
    }

    @Override
    public void e(int progress) {
        this.progress = progress;
    }

    @Override
    public int l() {
        return status;
    }

    @Override
    public void f(int status) {
        this.status = status;
    }

    @Override
    public DownloadInfo m() {
        return info;
    }

    @Override
    public void b(DownloadInfo info) {
        this.info = info;
    }

    @Override
    public DownloadSeriesItem n() {
        return seriesItem;
    }

    @Override
    public void b(DownloadSeriesItem seriesItem) {
        this.seriesItem = seriesItem;
    }

    private int userId;

    private boolean autoDownload;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}
