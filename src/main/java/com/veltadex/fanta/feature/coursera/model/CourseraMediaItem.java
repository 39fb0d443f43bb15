/*
 * Gson-mapped description of one downloadable course media entry: its source, title, date, image
 * and stream URLs, duration, size, a numeric media status, and the id and target it refers to.
 * BatchDownloadModel keys its selection map on these objects and reads getId, getTargetId, getSize
 * and getMediaStatus. Since equals and hashCode aren't overridden, those map keys compare by
 * identity.
 */
package com.veltadex.fanta.feature.coursera.model;

import com.google.gson.annotations.SerializedName;

public class CourseraMediaItem {
    @SerializedName("from_id")
    private String fromId;
    @SerializedName("from_title")
    private String fromTitle;
    @SerializedName("publish_date")
    private String publishDate;
    @SerializedName("image_url")
    private String imageUrl;
    /**
     * Boxed so an absent JSON value stays null; getDurationSeconds maps null to 0.
     */
    @SerializedName("duration")
    private Integer duration;
    @SerializedName("hls_url")
    private String hlsUrl;
    @SerializedName("url")
    private String url;
    /**
     * Boxed like duration, so getSize can return null. BatchDownloadModel turns that null into 0,
     * and getFileSize also maps it to 0.
     */
    @SerializedName("size")
    private Integer size;
    /**
     * Primitive, so a missing media_status reads as 0. BatchDownloadModel leaves out entries whose
     * status is 1024 when it selects all and when it collects.
     */
    @SerializedName("media_status")
    private int mediaStatus;

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("target_id")
    private String targetId;
    @SerializedName("target_type")
    private String targetType;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromTitle() {
        return fromTitle;
    }

    public void setFromTitle(String fromTitle) {
        this.fromTitle = fromTitle;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Integer getDuration() {
        return duration;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setHlsUrl(String hlsUrl) {
        this.hlsUrl = hlsUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getSize() {
        return size;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(int mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    /**
     * From here on are second names for existing fields: voiceId is id, itemId is targetId,
     * datePublished and subtitle are publishDate, name is title, and status is mediaStatus.
     * Writing through one name changes the other.
     */
    public String getVoiceId() {
        return id;
    }

    public void setVoiceId(String value) {
        this.id = value;
    }

    public String getItemId() {
        return targetId;
    }

    public void setItemId(String value) {
        this.targetId = value;
    }

    public void setDatePublished(String value) {
        this.publishDate = value;
    }

    public String getSubtitle() {
        return publishDate;
    }

    public String getName() {
        return title;
    }

    /**
     * Unboxes duration with a default, so null gives 0 and 95 gives 95.
     */
    public int getDurationSeconds() {
        return duration != null ? duration : 0;
    }

    public int getFileSize() {
        return size != null ? size : 0;
    }

    public int getStatus() {
        return mediaStatus;
    }

    public void setStatus(int value) {
        this.mediaStatus = value;
    }
}
