/*
 * Stores the download state of one file as a Realm record: its name, path and total size, the
 * bytes downloaded so far, a completion flag, an integer status, and created and updated times.
 * Each public getX/setX method forwards to the matching realmGetX/realmSetX accessor, which reads
 * or writes the field directly, so both spellings share one stored value. The fields are not tied
 * together: setting downloadedSize equal to size does not change completed or status, so callers
 * must update those themselves.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import io.realm.RealmObject;

import java.util.Date;

public class DownloadProgress extends RealmObject {
    private String name;
    private String path;
    private int size;

    public String getName() {
        return realmGetName();
    }

    public String getPath() {
        return realmGetPath();
    }

    public int getSize() {
        return realmGetSize();
    }

    public int getStatus() {
        return realmGetStatus();
    }

    public void setStatus(int status) {
        realmSetStatus(status);
    }

    public void setCreatedAt(Date realmGetCreatedAt) {
        this.realmSetCreatedAt(realmGetCreatedAt);
    }

    private int downloadedSize;

    /**
     * Kept apart from status; neither setter touches the other, so the two can disagree if only
     * one is updated.
     */
    private boolean completed;

    private int status;

    private Date createdAt;

    private Date updatedAt;

    public DownloadProgress() {
    }

    public void realmSetName(String name) {
        this.name = name;
    }

    public void realmSetCompleted(boolean completed) {
        this.completed = completed;
    }

    public void realmSetSize(int size) {
        this.size = size;
    }

    public void realmSetPath(String path) {
        this.path = path;
    }

    public void realmSetCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public void realmSetDownloadedSize(int downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void realmSetUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void realmSetStatus(int status) {
        this.status = status;
    }

    public String realmGetName() {
        return name;
    }

    public String realmGetPath() {
        return path;
    }

    public int realmGetSize() {
        return size;
    }

    public int realmGetDownloadedSize() {
        return downloadedSize;
    }

    public boolean realmGetCompleted() {
        return completed;
    }

    public int realmGetStatus() {
        return status;
    }

    public Date realmGetCreatedAt() {
        return createdAt;
    }

    public Date realmGetUpdatedAt() {
        return updatedAt;
    }
}
