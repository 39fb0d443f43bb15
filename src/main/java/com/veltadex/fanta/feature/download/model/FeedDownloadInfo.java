/*
 * Gson-mapped base for one feed episode download: VoiceInfo's voice fields plus played progress,
 * download status and progress, a local path, an optional percent, a downloaded byte count, an
 * episode title and an auto-download flag. The feed id is final, and its only constructor is
 * package-private, so only code in this package can create or subclass the class; getFeedId, getId
 * and the getItemId of the article, lecture and lesson subclasses all return that id.
 */
package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

public class FeedDownloadInfo extends VoiceInfo {

    @SerializedName("playedProgress")
    private int playedProgress;

    @SerializedName("downloadStatus")
    private int downloadStatus;

    @SerializedName("downloadProgress")
    private int downloadProgress;

    @SerializedName("feedId")
    private final String feedId;

    @SerializedName("path")
    private String path;

    /**
     * A boxed Integer, so unlike downloadProgress it is null until set, and unboxing it to an int
     * before then throws a NullPointerException.
     */
    @SerializedName("percent")
    private Integer percent;

    /**
     * Written by both setDownloadedBytes and setDownloadedSize; as an int it holds at most
     * 2147483647.
     */
    @SerializedName("downloadedBytes")
    private int downloadedBytes;

    @SerializedName("episodeTitle")
    private String episodeTitle;

    FeedDownloadInfo(String feedId) {
        this.feedId = feedId;
    }

    public String getFeedId() {
        return feedId;
    }

    public int getPlayedProgress() {
        return playedProgress;
    }

    public void setPlayedProgress(int playedProgress) {
        this.playedProgress = playedProgress;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * The feed id is the id of the item.
     */
    public String getId() {
        return feedId;
    }

    /**
     * getProgress and setProgress alias downloadProgress, and getStatus and setStatus below alias
     * downloadStatus, so both naming schemes see one value.
     */
    public int getProgress() {
        return downloadProgress;
    }

    public void setProgress(int progress) {
        this.downloadProgress = progress;
    }

    public int getStatus() {
        return downloadStatus;
    }

    public void setStatus(int status) {
        this.downloadStatus = status;
    }

    /**
     * Returns the path written by setPath; the getter and the field have different names.
     */
    public String getAudioFilePath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public Integer getPercent() {
        return percent;
    }

    public void setPercent(Integer percent) {
        this.percent = percent;
    }

    public int getDownloadedBytes() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(int downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public void setDownloadedSize(int downloadedSize) {
        this.downloadedBytes = downloadedSize;
    }

    public String getEpisodeTitle() {
        return episodeTitle;
    }

    public void setEpisodeTitle(String episodeTitle) {
        this.episodeTitle = episodeTitle;
    }

    /**
     * Has no annotation, so under Gson's default naming its key is the field name autoDownload.
     */
    private boolean autoDownload;

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }
}
