/*
 * Realm-stored feed with an id, title and cover URL that links an ordered list of DownloadFeedItem
 * objects and exposes a read-only result set of courses.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadCourse;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class DownloadUnitFeed extends RealmObject {

    private String id;
    private String title;
    private String coverUrl;
    /**
     * Getter only; callers edit the returned list to add or remove feed items.
     */
    private RealmList<DownloadFeedItem> feedItems;
    private RealmResults<DownloadCourse> courses;

    /**
     * courses is null on an instance built through this constructor.
     */
    public DownloadUnitFeed() {
        this.courses = null;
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

    public RealmList<DownloadFeedItem> getFeedItems() {
        return feedItems;
    }

    public RealmResults<DownloadCourse> getCourses() {
        return courses;
    }
}
