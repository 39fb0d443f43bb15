/*
 * Realm record of one downloaded unit. It holds an id, the owning user number, a publication date,
 * a link to its series, a FileInfo record and an ordered list of DownloadSection items. All fields
 * are plain storage with no checks.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * A downloaded unit of a series with its sections and file record.
 */
public class DownloadUnit extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Primitive int, so an unset owner reads as 0.
     */
    private int userId;
    private Date publishedAt;
    /**
     * Link to the parent series; going from a unit to its series goes through this field.
     */
    private DownloadSeries series;
    private FileInfo fileInfo;
    /**
     * Sections are kept in insertion order. setSections replaces the list reference and does not
     * merge.
     */
    private RealmList<DownloadSection> sections;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public Date getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public DownloadSeries getSeries() {
        return series;
    }

    public void setSeries(DownloadSeries series) {
        this.series = series;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public RealmList<DownloadSection> getSections() {
        return sections;
    }

    public void setSections(RealmList<DownloadSection> sections) {
        this.sections = sections;
    }
}
