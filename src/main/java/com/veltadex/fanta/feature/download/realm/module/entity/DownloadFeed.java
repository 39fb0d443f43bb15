/*
 * Realm-stored feed with its id, title and cover URL, an ordered link list of units, and a
 * read-only result set of albums.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadAlbum;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class DownloadFeed extends RealmObject {

    private String feedId;
    private String title;
    private String coverUrl;
    /**
     * No setter: units is changed by editing the list returned from getUnits, which hands back the
     * same list object this field holds.
     */
    private RealmList<DownloadUnit> units;
    // the albums (one an account) that hold this feed
    private RealmResults<DownloadAlbum> feedItems;

    /**
     * Leaves feedItems null for an instance built here; nothing in this class fills it.
     */
    public DownloadFeed() {
        this.feedItems = null;
    }

    public void setFeedId(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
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

    public RealmList<DownloadUnit> getUnits() {
        return units;
    }

    public RealmResults<DownloadAlbum> getFeedItems() {
        return feedItems;
    }
}
