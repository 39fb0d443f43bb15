/*
 * Realm-stored download task with id, title, cover URL, source URL and author, an ordered list of
 * DownloadBatch objects, and a read-only result set of TaskDownload entries. Batches can be
 * replaced whole through setBatches or edited through the list getBatches returns.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.record.TaskDownload;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;

public class DownloadTask extends RealmObject {

    private String id;
    private String title;
    private String coverUrl;
    /**
     * url is held apart from id; DownloadSeriesItemQueries.findById matches on id, not on this
     * field.
     */
    private String url;

    private RealmList<DownloadBatch> batches;
    /**
     * Only readable; the constructor assigns null and no setter exists.
     */
    private RealmResults<TaskDownload> series;

    public DownloadTask() {
        this.series = null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public RealmList<DownloadBatch> getBatches() {
        return batches;
    }

    public void setBatches(RealmList<DownloadBatch> batches) {
        this.batches = batches;
    }

    public RealmResults<TaskDownload> getSeries() {
        return series;
    }

    private String author;

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }
}
