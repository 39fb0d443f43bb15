/*
 * Realm record that ties one DownloadTask to a feed, a unit feed and a list of DownloadSeason
 * objects stored under the name sections. Both feed links are independent plain fields, and
 * nothing here requires exactly one of them to be set. Code that reads this record should
 * therefore test each link for null.
 */
package com.veltadex.fanta.feature.download.realm.module.record;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeason;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Downloaded seasons of a task, linked to its feed or unit feed.
 */
public class TaskDownload extends RealmObject {

    @PrimaryKey
    private String id;
    /**
     * Link to the task this record belongs to, which is null until setTask is called.
     */
    private DownloadTask task;
    /**
     * Either feed link may be null, because the setters accept any value, including null.
     */
    private DownloadFeed downloadFeed;
    private DownloadUnitFeed downloadUnitFeed;
    /**
     * Holds DownloadSeason items despite the field name. getSections returns the list and
     * setSections replaces it.
     */
    private RealmList<DownloadSeason> sections;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DownloadTask getTask() {
        return task;
    }

    public void setTask(DownloadTask task) {
        this.task = task;
    }

    public DownloadFeed getDownloadFeed() {
        return downloadFeed;
    }

    public void setDownloadFeed(DownloadFeed downloadFeed) {
        this.downloadFeed = downloadFeed;
    }

    public DownloadUnitFeed getDownloadUnitFeed() {
        return downloadUnitFeed;
    }

    public void setDownloadUnitFeed(DownloadUnitFeed downloadUnitFeed) {
        this.downloadUnitFeed = downloadUnitFeed;
    }

    public RealmList<DownloadSeason> getSections() {
        return sections;
    }

    public void setSections(RealmList<DownloadSeason> sections) {
        this.sections = sections;
    }
}
