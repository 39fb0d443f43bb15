/*
 * Holds one unit of a series as a Realm object: id, index, a DownloadSeries, a FileInfo and an
 * ordered RealmList of DownloadSection. Each getX/setX delegates to a realmGet$ or realmSet$
 * method over a private field, and there is no public setter for sections, so realmSet$sections is
 * the only way to replace the list. Each DownloadSection in turn carries a DownloadSeriesItem and
 * its own DownloadInfo.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.DownloadSeriesUnitRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;

public class DownloadSeriesUnit extends RealmObject
        implements DownloadSeriesUnitRealmProxyInterface {

    private String id;
    private int index;
    private DownloadSeries series;
    private FileInfo info;
    private RealmList<DownloadSection> sections;

    /**
     * On a plain new instance the proxy test fails, so sections stays null and getSections returns
     * null until realmSet$sections is called.
     */
    public DownloadSeriesUnit() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    /**
     * index defaults to 0 and is kept without any range check.
     */
    public int getIndex() {
        return realmGet$index();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    public DownloadSeries getSeries() {
        return realmGet$series();
    }

    public void setSeries(DownloadSeries series) {
        realmSet$series(series);
    }

    public FileInfo getInfo() {
        return realmGet$info();
    }

    public void setInfo(FileInfo info) {
        realmSet$info(info);
    }

    public RealmList<DownloadSection> getSections() {
        // realmGet$sections() returns a raw RealmList. The conversion to RealmList<DownloadSection> is
        // unchecked, so element types are not verified here.
        return realmGet$sections();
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
    public DownloadSeries realmGet$series() {
        return series;
    }

    @Override
    public void realmSet$series(DownloadSeries series) {
        this.series = series;
    }

    @Override
    public FileInfo realmGet$info() {
        return info;
    }

    @Override
    public void realmSet$info(FileInfo info) {
        this.info = info;
    }

    @Override
    public RealmList realmGet$sections() {
        return sections;
    }

    /**
     * Stores the list reference as passed, with no copy, so on a plain instance later changes to
     * that list show through getSections; the raw type admits any element type.
     */
    @Override
    public void realmSet$sections(RealmList sections) {
        this.sections = sections;
    }
}
