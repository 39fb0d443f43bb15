/*
 * Holds one season in a Realm model, linked to a DownloadRecord and carrying progress and status,
 * with a RealmResults of DownloadSeries that only setSeries and getSeriesList touch. id, index,
 * record, progress and status go through realmGet$/realmSet$ pairs over private fields, and series
 * is the only member outside that pattern. Unlike the clip, lesson, section and track classes it
 * has no downloaded flag and no DownloadInfo.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.DownloadSeasonRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadRecord;

/**
 * A season with a record, progress, status and a RealmResults of task series, but no DownloadInfo
 * or downloaded flag. id is written only through realmSet$id(String), and index has no public
 * getter; realmGet$index() reads it.
 */
public class DownloadSeason extends RealmObject
        implements DownloadSeasonRealmProxyInterface {

    private String id;
    private int index;
    private DownloadRecord record;
    private int progress;
    private int status;
    /**
     * Written only by setSeries, so it stays null until a result set is supplied.
     */
    private RealmResults<DownloadSeries> series;

    public DownloadSeason() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Assigns null, which the field already holds; setSeries is public and non-final, so a
        // subclass override runs here before that subclass initialises its own fields.
        setSeries(null);
    }

    public void setId(String id) {
        realmSet$id(id);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setIndex(int index) {
        realmSet$index(index);
    }

    public DownloadRecord getRecord() {
        return realmGet$record();
    }

    public void setRecord(DownloadRecord record) {
        realmSet$record(record);
    }

    /**
     * progress and status are plain ints with no range check; a value such as -1 or 250 is stored
     * unchanged.
     */
    public int getProgress() {
        return realmGet$progress();
    }

    public void setProgress(int progress) {
        realmSet$progress(progress);
    }

    public int getStatus() {
        return realmGet$status();
    }

    public void setStatus(int status) {
        realmSet$status(status);
    }

    /**
     * Returns the raw RealmResults from getSeriesList converted unchecked to
     * RealmResults<DownloadSeries>; null straight after construction.
     */
    public RealmResults<DownloadSeries> getSeries() {
        return getSeriesList();
    }

    /**
     * The raw parameter type accepts any RealmResults without checking element types.
     */
    public void setSeries(RealmResults series) {
        this.series = series;
    }

    public RealmResults getSeriesList() {
        return series;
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
    public DownloadRecord realmGet$record() {
        return record;
    }

    @Override
    public void realmSet$record(DownloadRecord record) {
        this.record = record;
    }

    @Override
    public int realmGet$progress() {
        return progress;
    }

    @Override
    public void realmSet$progress(int progress) {
        this.progress = progress;
    }

    @Override
    public int realmGet$status() {
        return status;
    }

    @Override
    public void realmSet$status(int status) {
        this.status = status;
    }
}
