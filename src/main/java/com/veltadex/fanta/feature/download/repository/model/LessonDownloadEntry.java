/*
 * Stores one lesson download as filled by LessonEntryConverter: lesson id, title and summary, two
 * item fields in coverUrl and audioUrl, a publish date, plus the DownloadEntry fields. Unlike the
 * course and article entries, it adds no renaming getters, only plain accessors and an autoStart
 * flag.
 */
package com.veltadex.fanta.feature.download.repository.model;

import java.util.Date;

public final class LessonDownloadEntry extends DownloadEntry {

    private String lessonId;
    private String lessonTitle;
    private String lessonSummary;

    private String coverUrl;
    private String audioUrl;

    private Date publishedAt;

    public String getLessonId() {
        return lessonId;
    }

    public void setLessonId(String lessonId) {
        this.lessonId = lessonId;
    }

    public String getLessonTitle() {
        return lessonTitle;
    }

    public void setLessonTitle(String lessonTitle) {
        this.lessonTitle = lessonTitle;
    }

    public String getLessonSummary() {
        return lessonSummary;
    }

    public void setLessonSummary(String lessonSummary) {
        this.lessonSummary = lessonSummary;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    /**
     * None of the LessonEntryConverter methods set this; it defaults to false and is separate from
     * the inherited finished flag.
     */
    private boolean autoStart;

    public boolean getAutoStart() {
        return autoStart;
    }

    public void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }
}
