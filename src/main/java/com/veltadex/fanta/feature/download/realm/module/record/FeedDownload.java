/*
 * Realm record that pairs a string key with one DownloadFeed object.
 */
package com.veltadex.fanta.feature.download.realm.module.record;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A download entry of a feed.
 */
public class FeedDownload extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Single link to the feed, which is null when no feed is attached to this entry.
     */
    private DownloadFeed downloadFeed;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadFeed getDownloadFeed() {
        return downloadFeed;
    }

    public void setDownloadFeed(DownloadFeed downloadFeed) {
        this.downloadFeed = downloadFeed;
    }
}
