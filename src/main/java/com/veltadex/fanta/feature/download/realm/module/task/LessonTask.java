/*
 * Realm record of one lesson task. It holds an owner number, an automatic flag, an int category,
 * an int progress, a DownloadInfo state record and the VersionRecord being downloaded. TaskGroup
 * keeps these tasks in its tasks list, and groups is the reverse side of that link. TaskQuery
 * finds tasks by id or by record.url, and counts those whose record.status equals 1024.
 */
package com.veltadex.fanta.feature.download.realm.module.task;

import com.veltadex.fanta.feature.download.realm.module.content.VersionRecord;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadInfo;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * One lesson of a task group: its version, its state record and its progress.
 */
public class LessonTask extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Primitive int owner number, which reads as 0 when it was never set.
     */
    private int owner;
    private boolean automatic;
    /**
     * TaskInfo.setCategory forwards this kind of value as the download type.
     */
    private int category;
    /**
     * Stored exactly as given, because the setter enforces no range.
     */
    private int progress;
    /**
     * TaskQuery filters through this link on the linked record's url and status fields, so a null
     * record never matches those queries.
     */
    private DownloadInfo record;
    /**
     * Link to the downloaded version, whose lessons field points back at tasks like this one.
     */
    private VersionRecord version;
    /** Objects linking here; filled in when the object is managed. */
    private RealmResults<TaskGroup> groups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public boolean isAutomatic() {
        return automatic;
    }

    public void setAutomatic(boolean automatic) {
        this.automatic = automatic;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public DownloadInfo getRecord() {
        return record;
    }

    public void setRecord(DownloadInfo record) {
        this.record = record;
    }

    public VersionRecord getVersion() {
        return version;
    }

    public void setVersion(VersionRecord version) {
        this.version = version;
    }

    public RealmResults<TaskGroup> getGroups() {
        return groups;
    }
}
