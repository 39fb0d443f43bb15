/*
 * Realm record that groups the LessonTask objects of one source for one owner, together with a
 * FileInfo cache record. TaskGroupQuery finds a group by its id, or by its cache file's id
 * combined with the current owner. TaskQuery lists and counts the tasks of a group.
 */
package com.veltadex.fanta.feature.download.realm.module.task;

import com.veltadex.fanta.feature.download.realm.module.content.SourceRecord;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The tasks of one source for one owner, with the group's cache file.
 */
public class TaskGroup extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Compared against DownloadKeys.currentOwner() in TaskGroupQuery.findBySourceId, so groups
     * written under another owner number are skipped there.
     */
    private int owner;
    private SourceRecord source;
    /**
     * TaskGroupQuery.findBySourceId filters on this record's id. A group is found by source id
     * only if this record's id equals the value passed.
     */
    private FileInfo cacheFile;
    /**
     * Ordered task list that TaskQuery.findByGroup, countTasks and countFinished query.
     */
    private RealmList<LessonTask> tasks;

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

    public SourceRecord getSource() {
        return source;
    }

    public void setSource(SourceRecord source) {
        this.source = source;
    }

    public FileInfo getCacheFile() {
        return cacheFile;
    }

    public void setCacheFile(FileInfo cacheFile) {
        this.cacheFile = cacheFile;
    }

    public RealmList<LessonTask> getTasks() {
        return tasks;
    }

    public void setTasks(RealmList<LessonTask> tasks) {
        this.tasks = tasks;
    }
}
