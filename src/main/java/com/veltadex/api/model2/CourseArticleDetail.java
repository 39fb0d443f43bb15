/*
 * Response model for one course article, holding its text (title, summary, HTML content), voice
 * and video media, publication dates as raw and pre-formatted strings, reader-specific flags and
 * counters, and the author and sharing accounts. Every number and flag is boxed, so each may be
 * null when its key is missing and callers must check before unboxing. A few setters let the
 * caller change id, title, done, liked, likes count and voice in place, and several accessors are
 * aliases that read or write one shared field.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class CourseArticleDetail{

    @SerializedName("id")
    private String id;

    @SerializedName("course_id")
    private String courseId;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;

    @SerializedName("summary")
    private String summary;

    @SerializedName("html_content")
    private String htmlContent;

    /**
     * Backs both the voice and the audio accessor pairs; setVoice and setAudio overwrite the same
     * reference, so whichever runs last wins.
     */
    @SerializedName("voice")
    private MediaFile voice;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_created")
    private String dateCreated;

    /**
     * The server-supplied formatted form of datePublished; this class does no date parsing or
     * formatting of its own.
     */
    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("account")
    private Account account;

    @SerializedName("comments_count")
    private Integer commentsCount;

    /**
     * Read by getIsLiked, isIsLiked and isLiked alike, so all three agree and setIsLiked changes
     * what each returns.
     */
    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("is_received")
    private Boolean isReceived;

    @SerializedName("share_account")
    private Account shareAccount;

    @SerializedName("video")
    private MediaFile video;

    @SerializedName("sample_image")
    private String sampleImage;

    @SerializedName("is_hidden")
    private Boolean isHidden;

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("read_count")
    private Integer readCount;

    @SerializedName("share_left_count")
    private Integer shareLeftCount;

    @SerializedName("content_length")
    private Integer contentLength;


    public Account getAccount() {
        return account;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public String getFormatDatePublished() {
        return formatDatePublished;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(Boolean done) {
        isDone = done;
    }

    public Boolean getIsFree() {
        return isFree;
    }

    public Boolean getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(Boolean liked) {
        isLiked = liked;
    }

    public Integer getLikingsCount() {
        return likingsCount;
    }

    /**
     * Stored as given; nothing here ties it to isLiked, so a caller toggling a like must update
     * both.
     */
    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public String getSampleImage() {
        return sampleImage;
    }

    public String getShareKey() {
        return shareKey;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public MediaFile getVideo() {
        return video;
    }

    public MediaFile getVoice() {
        return voice;
    }

    public void setVoice(MediaFile voice) {
        this.voice = voice;
    }

    public Boolean isIsLiked() {
        return isLiked;
    }

    public Boolean isLiked() {
        return isLiked;
    }

    /**
     * Alias of getVoice: returns the voice field, not a separate audio value.
     */
    public MediaFile getAudio() {
        return voice;
    }

    public void setAudio(MediaFile voice) {
        this.voice = voice;
    }
}
