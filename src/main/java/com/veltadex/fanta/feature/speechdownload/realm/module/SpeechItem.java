/*
 * Represents one speech track as a Realm record: id, title, summary, audio and remote URLs, a
 * local path, a publish date, size and duration, plus an int progress and a link to a
 * DownloadProgress record. Size and duration are boxed Integer fields, so they can be null. Their
 * public getters pass the stored value through IntUtils.valueOrZero, while realmGetSize and
 * realmGetDurationSeconds return the raw field. Most fields are written only through
 * realm-prefixed setters, and remoteUrl is the one field with a public setter.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import com.veltadex.fanta.common.model.collection.IntUtils;

import io.realm.RealmObject;

import java.util.Date;

public class SpeechItem extends RealmObject {

    private String id;
    private String title;
    private String summary;
    private String audioUrl;
    /**
     * Has no public getter or setter; only realmGetPublishedAt and realmSetPublishedAt reach it.
     */
    private Date publishedAt;
    /**
     * Boxed, so an unknown size stays distinct from 0. Callers that need the raw value, including
     * null, must use realmGetSize.
     */
    private Integer size;
    private String localPath;
    private String remoteUrl;
    private Integer durationSeconds;

    /**
     * Separate from the linked DownloadProgress record; nothing here copies values between this
     * int and that record's downloadedSize or status.
     */
    private int progress;
    public int getProgress() {
        return realmGetProgress();
    }

    public void realmSetProgress(int progress) {
        this.progress = progress;
    }
    public void realmSetFile(DownloadProgress file) {
        this.file = file;
    }
    /**
     * To-one Realm link set through realmSetFile. getFile returns the linked DownloadProgress, or
     * null if none was set.
     */
    private DownloadProgress file;

    public SpeechItem() {
    }

    public String getTitle() {
        return realmGetTitle();
    }

    public Integer getSize() {
        return IntUtils.valueOrZero(realmGetSize());
    }

    public String getRemoteUrl() {
        return realmGetRemoteUrl();
    }

    public void setRemoteUrl(String remoteUrl) {
        this.realmSetRemoteUrl(remoteUrl);
    }

    public String getAudioUrl() {
        return realmGetAudioUrl();
    }

    public String getLocalPath() {
        return realmGetLocalPath();
    }

    public String getSummary() {
        return realmGetSummary();
    }

    public Integer getDurationSeconds() {
        return IntUtils.valueOrZero(realmGetDurationSeconds());
    }

    public DownloadProgress getFile() {
        return realmGetFile();
    }

    public void realmSetId(String id) {
        this.id = id;
    }

    public void realmSetTitle(String title) {
        this.title = title;
    }

    public void realmSetSummary(String summary) {
        this.summary = summary;
    }

    public void realmSetAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void realmSetLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void realmSetRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public String realmGetId() {
        return id;
    }

    public String realmGetTitle() {
        return title;
    }

    public String realmGetSummary() {
        return summary;
    }

    public String realmGetAudioUrl() {
        return audioUrl;
    }

    public Date realmGetPublishedAt() {
        return publishedAt;
    }

    public Integer realmGetSize() {
        return size;
    }

    public String realmGetLocalPath() {
        return localPath;
    }

    public String realmGetRemoteUrl() {
        return remoteUrl;
    }

    public Integer realmGetDurationSeconds() {
        return durationSeconds;
    }

    public int realmGetProgress() {
        return progress;
    }

    public DownloadProgress realmGetFile() {
        return file;
    }

    public void realmSetPublishedAt(Date publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void realmSetSize(Integer size) {
        this.size = size;
    }

    public void realmSetDurationSeconds(Integer durationSeconds) {
        this.durationSeconds = durationSeconds;
    }
}
