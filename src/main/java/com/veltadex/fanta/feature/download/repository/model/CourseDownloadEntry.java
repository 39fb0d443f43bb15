/*
 * Carries one course download for the store: the course fields set by CourseEntryConverter plus
 * the inherited title, path, position, total and finished flag. Every getter below the plain
 * accessors either returns a field as is or delegates to a DownloadEntry getter, so none of them
 * compute anything.
 */
package com.veltadex.fanta.feature.download.repository.model;

import java.util.Date;

public final class CourseDownloadEntry extends DownloadEntry {

    private String courseId;
    private String courseTitle;
    private String lecturerName;

    private String coverUrl;
    private String audioUrl;

    private Date publishedAt;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseTitle() {
        return courseTitle;
    }

    public void setCourseTitle(String courseTitle) {
        this.courseTitle = courseTitle;
    }

    public String getLecturerName() {
        return lecturerName;
    }

    public void setLecturerName(String lecturerName) {
        this.lecturerName = lecturerName;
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

    // The download store reads the entry as a request for one version of a source: the course is
    // the source, the cover url holds the version id and the audio url its name (see
    // CourseEntryConverter).

    public String getSourceId() {
        return courseId;
    }

    public String getSourceTitle() {
        return courseTitle;
    }

    public String getSourceIcon() {
        return lecturerName;
    }

    public String getVersionId() {
        return coverUrl;
    }

    public String getVersionName() {
        return audioUrl;
    }

    /**
     * Returns the inherited title, which the converters fill with the voice or video id.
     */
    public String getVersionDetail() {
        return getTitle();
    }

    public String getFileUrl() {
        return getTitle();
    }

    public String getFilePath() {
        return getPath();
    }

    /**
     * Boxes the int total, so it never returns null, and an unset entry gives 0.
     */
    public Integer getFileSize() {
        return getTotal();
    }

    public Integer getDuration() {
        return getPosition();
    }

    /**
     * In CourseEntryConverter, only convertCourses sets finished, and hence this value, to true.
     */
    public boolean isAutomatic() {
        return isFinished();
    }
}
