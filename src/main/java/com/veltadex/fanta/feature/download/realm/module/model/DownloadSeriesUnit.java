package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadSeriesUnitRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;

/**
 * A series unit: id, index, series, file info and an ordered list of sections. Getters call the
 * accessors, so a managed proxy supplies the stored values rather than the fields.
 */
public class DownloadSeriesUnit extends RealmObject
        implements DownloadSeriesUnitRealmProxyInterface {

    private String id;
    private int index;
    private DownloadSeries series;
    private FileInfo info;
    private RealmList<DownloadSection> sections;

    public DownloadSeriesUnit() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return f();
    }

    public void setId(String id) {
        b(id);
    }

    public int getIndex() {
        return g();
    }

    public void setIndex(int index) {
        b(index);
    }

    public DownloadSeries getSeries() {
        return h();
    }

    public void setSeries(DownloadSeries series) {
        b(series);
    }

    public FileInfo getInfo() {
        return i();
    }

    public void setInfo(FileInfo info) {
        b(info);
    }

    public RealmList<DownloadSection> getSections() {
        // j() returns a raw RealmList. The conversion to RealmList<DownloadSection> is unchecked,
        // so element types are not verified here.
        return j();
    }

    @Override
    public String f() {
        return id;
    }

    @Override
    public void b(String id) {
        this.id = id;
    }

    @Override
    public int g() {
        return index;
    }

    @Override
    public void b(int index) {
        this.index = index;
    }

    @Override
    public DownloadSeries h() {
        return series;
    }

    @Override
    public void b(DownloadSeries series) {
        this.series = series;
    }

    @Override
    public FileInfo i() {
        return info;
    }

    @Override
    public void b(FileInfo info) {
        this.info = info;
    }

    @Override
    public RealmList j() {
        return sections;
    }

    @Override
    public void a(RealmList sections) {
        this.sections = sections;
    }
}
