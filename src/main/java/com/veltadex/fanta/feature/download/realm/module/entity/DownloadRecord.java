/*
 * Realm-stored record with an id, title, file path, played flag and a link to its
 * DownloadProgress.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import io.realm.RealmObject;

public class DownloadRecord extends RealmObject {

    private String id;
    private String title;
    /**
     * Separate from DownloadProgress.path; setting one does not change the other.
     */
    private String path;
    /**
     * Boxed Boolean, so it can be null; there is no getter for it in this class.
     */
    private Boolean played;

    private DownloadProgress progress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPlayed(Boolean played) {
        this.played = played;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public void setProgress(DownloadProgress progress) {
        this.progress = progress;
    }

}
