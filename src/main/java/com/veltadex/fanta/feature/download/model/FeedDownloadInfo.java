package com.veltadex.fanta.feature.download.model;

import com.google.gson.annotations.SerializedName;

/**
 * feedId is final and has no setter, so it is fixed at construction. The constructor is
 * package-private, so instances come only from this package or its subclasses.
 */
public class FeedDownloadInfo extends VoiceInfo {

    @SerializedName("playedProgress")
    private int playedProgress;

    /**
     * Kept as a raw int. This class gives no meaning to its values.
     */
    @SerializedName("downloadStatus")
    private int downloadStatus;

    @SerializedName("downloadProgress")
    private int downloadProgress;

    @SerializedName("feedId")
    private final String feedId;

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
}
