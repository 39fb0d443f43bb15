package com.veltadex.fanta.feature.download.realm.module.entity;

import io.realm.RealmObject;

/**
 * One item of a download batch, with its progress.
 */
public class DownloadBatchItem extends RealmObject {

    private String title;
    private String author;
    private String language;
    private Boolean free;
    private DownloadProgress progress;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public Boolean getFree() {
        return free;
    }

    public void setFree(Boolean free) {
        this.free = free;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public void setProgress(DownloadProgress progress) {
        this.progress = progress;
    }
}
