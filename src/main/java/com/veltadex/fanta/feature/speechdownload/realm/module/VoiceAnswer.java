/*
 * Holds the voice answer to one question, which Gson parses from JSON and Realm stores, along with
 * local download bookkeeping: a state code, byte counters, an int progress and the local file
 * path. The annotated fields take the snake_case keys shown. The voiceFilePath, downloadState,
 * downloadedBytes, totalBytes and progress fields carry no annotation and are filled in by
 * callers. getDuration, getUrl and getFileSize are aliases that read the same fields as
 * getVoiceDuration, getVoiceUrl and getVoiceSize.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class VoiceAnswer extends RealmObject {

    @SerializedName("id")
    private String id;//	字符串	语音回答 id
    @SerializedName("voice_url")
    private String voiceUrl;//	字符串	本次回答中语音答案的语音文件下载地址
    @SerializedName("voice_id")
    private String voiceId;//	字符串	语音回答 id
    @SerializedName("voice_duration")
    private Integer voiceDuration;//	整数	语音回答的语音文件时长
    private String voiceFilePath;
    /**
     * Boxed Integer read from JSON and kept apart from the long totalBytes counter; nothing here
     * keeps the two in step.
     */
    @SerializedName("voice_size")
    private Integer voiceSize;//	整数	语音回答文件大小

    /**
     * The value 0, which a new object starts with, counts as no state for hasDownloadState; any
     * other code counts as having one.
     */
    private int downloadState;

    public int getDownloadState() {
        return realmGetDownloadState();
    }

    public void setDownloadState(int downloadState) {
        realmSetDownloadState(downloadState);
    }

    public String getId() {
        return id;
    }

    public String getVoiceUrl() {
        return realmGetVoiceUrl();
    }

    public void setVoiceUrl(String voiceUrl) {
        realmSetVoiceUrl(voiceUrl);
    }

    public String getVoiceId() {
        return realmGetVoiceId();
    }

    public Integer getVoiceDuration() {
        return realmGetVoiceDuration();
    }

    public String getVoiceFilePath() {
        return realmGetVoiceFilePath();
    }

    public void setVoiceFilePath(String voiceFilePath) {
        realmSetVoiceFilePath(voiceFilePath);
    }

    public Integer getVoiceSize() {
        return realmGetVoiceSize();
    }

    /**
     * Stored as longs, so files beyond the int range fit. No method derives progress from these
     * counters, so callers must set progress themselves.
     */
    private long downloadedBytes;
    private long totalBytes;

    public long realmGetDownloadedBytes() {
        return downloadedBytes;
    }

    public long realmGetTotalBytes() {
        return totalBytes;
    }

    public int realmGetProgress() {
        return progress;
    }

    private int progress;

    public void realmSetDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void realmSetVoiceDuration(Integer voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    public void realmSetDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public void realmSetTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void realmSetVoiceSize(Integer voiceSize) {
        this.voiceSize = voiceSize;
    }

    public void realmSetProgress(int progress) {
        this.progress = progress;
    }

    public void realmSetVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public void realmSetVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void realmSetVoiceFilePath(String voiceFilePath) {
        this.voiceFilePath = voiceFilePath;
    }

    public Integer realmGetVoiceDuration() {
        return voiceDuration;
    }

    public String realmGetVoiceId() {
        return voiceId;
    }

    public String realmGetVoiceUrl() {
        return voiceUrl;
    }

    public String realmGetVoiceFilePath() {
        return voiceFilePath;
    }

    public Integer realmGetVoiceSize() {
        return voiceSize;
    }

    public int realmGetDownloadState() {
        return downloadState;
    }

    public Integer getDuration() {
        return realmGetVoiceDuration();
    }

    public String getUrl() {
        return realmGetVoiceUrl();
    }

    public Integer getFileSize() {
        return realmGetVoiceSize();
    }

    /**
     * Example: a newly built answer, or one parsed from JSON without this field, has downloadState
     * 0 and returns false. After setDownloadState(2), it returns true.
     */
    public boolean hasDownloadState() {
        return downloadState != 0;
    }
}
