/*
 * Gson-mapped base for downloadable audio: a voice id, download URL, duration and size, stored
 * under voice-prefixed JSON keys. FeedDownloadInfo and VoiceDownloadItem extend it, and its alias
 * methods let callers use URL, file-size and audio naming over the same four fields.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public class VoiceInfo {

    @SerializedName("voiceId")
    private String voiceId;

    @SerializedName("voiceDownloadUrl")
    private String downloadUrl;

    /**
     * Both duration and size are ints; this class does not fix their units.
     */
    @SerializedName("voiceDuration")
    private int duration;

    @SerializedName("voiceSize")
    private int size;

    public String getVoiceId() {
        return voiceId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * getUrl, getAudioUrl and setUrl share downloadUrl with getDownloadUrl and setDownloadUrl.
     */
    public String getUrl() {
        return downloadUrl;
    }

    public void setUrl(String url) {
        this.downloadUrl = url;
    }

    /**
     * Writes size, the value that getSize and getAudioSize return.
     */
    public void setFileSize(int fileSize) {
        this.size = fileSize;
    }

    public String getAudioUrl() {
        return downloadUrl;
    }

    public int getAudioDuration() {
        return duration;
    }

    public int getAudioSize() {
        return size;
    }
}
