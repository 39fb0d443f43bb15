/*
 * Realm-stored record of one version with a primary-key id, a name, a detail text and a link to a
 * DownloadProgress file record. LessonTask points at a version through its version field, and the
 * lessons field gives the reverse side of that link.
 */
package com.veltadex.fanta.feature.download.realm.module.content;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.module.task.LessonTask;

import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * One downloadable version of a source, with its file.
 */
public class VersionRecord extends RealmObject {

    /**
     * Primary key, so each id maps to at most one stored record. VersionQuery.findInList matches
     * on this field.
     */
    @PrimaryKey
    private String id;
    private String name;
    private String detail;
    /**
     * Single link to another stored object, which is null when no file record is attached.
     */
    private DownloadProgress file;
    /** Objects linking here; filled in when the object is managed. */
    private RealmResults<LessonTask> lessons;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public DownloadProgress getFile() {
        return file;
    }

    public void setFile(DownloadProgress file) {
        this.file = file;
    }

    /**
     * There is no setter, so the field is only read here and never assigned.
     */
    public RealmResults<LessonTask> getLessons() {
        return lessons;
    }
}
