/*
 * Realm-stored series item holding an id, title, creation time, a linked DownloadProgress, a
 * read-only result set of sections, and an index.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadSection;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;

public class DownloadSeriesItem extends RealmObject {

    private String id;
    private String title;
    private Date createTime;

    private DownloadProgress progress;
    /**
     * Typed by the imported model.DownloadSection; assigned null in the constructor, with no
     * setter.
     */
    private RealmResults<DownloadSection> sections;

    public DownloadSeriesItem() {
        this.sections = null;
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

    public RealmResults<DownloadSection> getSections() {
        return sections;
    }

    /**
     * Primitive int, so an item whose setIndex is never called stores 0, not null; no getter reads
     * it back here.
     */
    private int index;

    public void setIndex(int index) {
        this.index = index;
    }
}
