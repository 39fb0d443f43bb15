/*
 * Realm-stored unit with an id, title, creation time and a linked DownloadProgress, plus a
 * read-only result set of tracks.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadTrack;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;

public class DownloadUnit extends RealmObject {

    private String id;
    private String title;
    private Date createTime;

    /**
     * getProgress returns null until a progress object is set.
     */
    private DownloadProgress progress;
    /**
     * Typed by model.DownloadTrack; the constructor sets it to null and nothing here assigns it
     * again.
     */
    private RealmResults<DownloadTrack> tracks;

    public DownloadUnit() {
        this.tracks = null;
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

    /**
     * Write-only here: createTime has a setter but no getter.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public void setProgress(DownloadProgress progress) {
        this.progress = progress;
    }

    public RealmResults<DownloadTrack> getTracks() {
        return tracks;
    }
}
