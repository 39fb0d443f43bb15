/*
 * Realm-stored grouping with an id, title and cover URL that links an ordered list of
 * DownloadEpisode objects and exposes a read-only result set of videos.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadVideo;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class DownloadFeedEpisode extends RealmObject {

    private String id;
    private String title;
    private String coverUrl;
    /**
     * Only a getter exists; adding or removing episodes goes through the returned list.
     */
    private RealmList<DownloadEpisode> episodes;
    private RealmResults<DownloadVideo> videos;

    /**
     * videos starts as null here and has no setter.
     */
    public DownloadFeedEpisode() {
        this.videos = null;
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

    public RealmList<DownloadEpisode> getEpisodes() {
        return episodes;
    }

    public RealmResults<DownloadVideo> getVideos() {
        return videos;
    }
}
