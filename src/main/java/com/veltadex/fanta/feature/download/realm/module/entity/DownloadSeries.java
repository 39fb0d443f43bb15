/*
 * Realm-stored series with an id, title and cover URL, an ordered link list of DownloadSeriesItem,
 * and a read-only result set of units.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class DownloadSeries extends RealmObject {

    private String id;
    private String title;
    private String coverUrl;
    private RealmList<DownloadSeriesItem> items;
    /**
     * The single-type import of model.DownloadUnit takes precedence over entity.DownloadUnit in
     * this package, so these elements are the model type.
     */
    private RealmResults<DownloadUnit> units;

    /**
     * units stays null on an instance created here.
     */
    public DownloadSeries() {
        this.units = null;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public RealmList<DownloadSeriesItem> getItems() {
        return items;
    }

    public RealmResults<DownloadUnit> getUnits() {
        return units;
    }
}
