/*
 * Realm record that ties one DownloadUnitFeed to an ordered list of DownloadSection objects under
 * a string key.
 */
package com.veltadex.fanta.feature.download.realm.module.record;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadSection;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Downloaded sections of a unit feed.
 */
public class SeriesDownload extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Single link to the unit feed, which is null when none is set.
     */
    private DownloadUnitFeed downloadUnitFeed;
    /**
     * Ordered section list. setItems replaces the whole reference and does not merge.
     */
    private RealmList<DownloadSection> items;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadUnitFeed getDownloadUnitFeed() {
        return downloadUnitFeed;
    }

    public void setDownloadUnitFeed(DownloadUnitFeed downloadUnitFeed) {
        this.downloadUnitFeed = downloadUnitFeed;
    }

    public RealmList<DownloadSection> getItems() {
        return items;
    }

    public void setItems(RealmList<DownloadSection> items) {
        this.items = items;
    }
}
