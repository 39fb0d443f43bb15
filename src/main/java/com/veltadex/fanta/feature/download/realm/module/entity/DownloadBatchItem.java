/*
 * Adds an author, a language and a nullable free flag to the fields it inherits from
 * DownloadRecord.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

/**
 * One item of a download batch, with its progress.
 */
public class DownloadBatchItem extends DownloadRecord {

    private String author;
    private String language;
    /**
     * Boxed Boolean, so null stays distinct from false; a caller that unboxes getFree must check
     * for null first.
     */
    private Boolean free;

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
}
