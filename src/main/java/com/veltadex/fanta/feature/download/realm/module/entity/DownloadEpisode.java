/*
 * Realm-stored episode with an id, title, creation time and one linked progress object; clips is
 * exposed read-only and has no setter.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadClip;

import io.realm.RealmObject;
import io.realm.RealmResults;

import java.util.Date;

public class DownloadEpisode extends RealmObject {

    private String id;
    private String title;
    private Date createTime;

    private DownloadProgress progress;
    /**
     * No setter exists; the constructor assigns null, so on a plain new instance getClips returns
     * null.
     */
    private RealmResults<DownloadClip> clips;

    public DownloadEpisode() {
        this.clips = null;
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

    /**
     * createTime can be written, but this class offers no getter for it.
     */
    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public DownloadProgress getProgress() {
        return progress;
    }

    public void setProgress(DownloadProgress progress) {
        this.progress = progress;
    }

    public RealmResults<DownloadClip> getClips() {
        return clips;
    }
}
