/*
 * Realm record that pairs a string key with one DownloadFeedItem object.
 */
package com.veltadex.fanta.feature.download.realm.module.record;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedItem;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A download entry of a feed item.
 */
public class FeedItemDownload extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Single link to the feed item, which is null until one is set.
     */
    private DownloadFeedItem downloadFeedItem;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadFeedItem getDownloadFeedItem() {
        return downloadFeedItem;
    }

    public void setDownloadFeedItem(DownloadFeedItem downloadFeedItem) {
        this.downloadFeedItem = downloadFeedItem;
    }
}
