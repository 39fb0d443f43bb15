package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadSeasonRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadRecord;

/**
 * A season with a record, progress, status and a RealmResults of task series, but no DownloadInfo
 * or downloaded flag. id is written only through a(String), and index has no public getter; g()
 * reads it.
 */
public class DownloadSeason extends RealmObject
        implements DownloadSeasonRealmProxyInterface {

    private String id;
    private int index;
    private DownloadRecord record;
    private int progress;
    private int status;
    private RealmResults<DownloadSeries> series;

    public DownloadSeason() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // series is set to null after context injection and stays null until setSeries stores a
        // result set.
        setSeries(null);
    }

    public void setId(String id) {
        a(id);
    }

    public String getId() {
        return f();
    }

    public void setIndex(int index) {
        d(index);
    }

    public DownloadRecord getRecord() {
        return h();
    }

    public void setRecord(DownloadRecord record) {
        b(record);
    }

    public int getProgress() {
        return i();
    }

    public void setProgress(int progress) {
        e(progress);
    }

    public int getStatus() {
        return j();
    }

    public void setStatus(int status) {
        f(status);
    }

    public RealmResults<DownloadSeries> getSeries() {
        // Reads the plain field through getSeriesList, so callers must handle null.
        return getSeriesList();
    }

    public void setSeries(RealmResults series) {
        this.series = series;
    }

    public RealmResults getSeriesList() {
        return series;
    }

    @Override
    public String f() {
        return id;
    }

    @Override
    public void a(String id) {
        this.id = id;
    }

    @Override
    public int g() {
        return index;
    }

    @Override
    public void d(int index) {
        this.index = index;
    }

    @Override
    public DownloadRecord h() {
        return record;
    }

    @Override
    public void b(DownloadRecord record) {
        this.record = record;
    }

    @Override
    public int i() {
        return progress;
    }

    @Override
    public void e(int progress) {
        this.progress = progress;
    }

    @Override
    public int j() {
        return status;
    }

    @Override
    public void f(int status) {
        this.status = status;
    }
}
