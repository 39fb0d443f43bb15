/*
 * Realm-stored feed item carrying an id, title, creation time and a linked DownloadProgress, plus
 * a read-only result set of episode downloads.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.record.FeedItemDownload;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;

public class DownloadFeedItem extends RealmObject {

    private String id;
    private String title;
    private Date createTime;

    /**
     * getProgress returns null until setProgress is called with an object.
     */
    private DownloadProgress progress;
    private RealmResults<FeedItemDownload> episodes;

    /**
     * episodes is assigned null and never set elsewhere in this class.
     */
    public DownloadFeedItem() {
        this.episodes = null;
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

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public void setProgress(DownloadProgress progress) {
        this.progress = progress;
    }

    public RealmResults<FeedItemDownload> getEpisodes() {
        return episodes;
    }
}
