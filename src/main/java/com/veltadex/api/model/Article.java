/*
 * Gson target for an article or lesson: author account, column, body and HTML, publish dates,
 * read, lock and like flags, counters, share data, an exercise, an attachment and attached voice
 * and video. A few setters let callers change the title, id, read state, comment count and voice
 * after parsing.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Article {

    @SerializedName("account")
    private Account account;

    /**
     * Numeric here while id and column_id are strings, so the two kinds of id can't be compared
     * directly.
     */
    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("content")
    private String content;

    @SerializedName("content_length")
    private Integer contentLength;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    /**
     * The nested exercise object and exercise_id arrive as separate keys, and nothing here keeps
     * them consistent.
     */
    @SerializedName("exercise")
    private Exercise exercise;

    @SerializedName("exercise_id")
    private String exerciseId;

    /**
     * Server-formatted copy of the publish date, kept alongside the raw date_published string.
     */
    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("html_content")
    private String htmlContent;

    @SerializedName("id")
    private String id;

    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("is_liked")
    private Boolean isLiked;

    @SerializedName("is_locked")
    private Boolean isLocked;

    @SerializedName("is_read")
    private Boolean isRead;

    @SerializedName("is_received")
    private Boolean isReceived;

    @SerializedName("is_sample")
    private Boolean isSample;

    @SerializedName("is_subscribed")
    private Boolean isSubscribed;

    @SerializedName("likings_count")
    private Integer likingsCount;

    @SerializedName("replies_count")
    private Integer repliesCount;

    /**
     * A second Account, distinct from the author in account, read from the "share_account" key.
     */
    @SerializedName("share_account")
    private Account shareAccount;

    @SerializedName("share_content")
    private String shareContent;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("share_left_count")
    private Integer shareLeftCount;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    /**
     * Uses the classroom VoiceInfo type, spelled out in full because this package has its own
     * class named VoiceInfo.
     */
    @SerializedName("video")
    private com.veltadex.api.classroom.model.VoiceInfo video;

    @SerializedName("voice")
    private com.veltadex.api.classroom.model.VoiceInfo voice;

    public Account getAccount() {
        return account;
    }

    public String getColumnId() {
        return columnId;
    }

    public Integer getCommentsCount() {
        return commentsCount;
    }

    /**
     * Changes only this copy; nothing here sends the new count to the server.
     */
    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public String getExerciseId() {
        return exerciseId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Boolean wrapper: null when is_read was absent, which is distinct from false.
     */
    public Boolean isRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    public Boolean isSubscribed() {
        return isSubscribed;
    }

    public String getShareKey() {
        return shareKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public com.veltadex.api.classroom.model.VoiceInfo getVideo() {
        return video;
    }

    public com.veltadex.api.classroom.model.VoiceInfo getVoice() {
        return voice;
    }

    /**
     * Writes the same field as setAudio, so getVoice and getAudio always agree.
     */
    public void setVoice(com.veltadex.api.classroom.model.VoiceInfo voice) {
        this.voice = voice;
    }

    /**
     * Declared after the methods; Gson reads the field by its annotation wherever it sits in the
     * class.
     */
    @SerializedName("class_id")
    private String classId;

    public String getClassId() {
        return classId;
    }

    /**
     * The lesson's voice, "voice" in the JSON, as the player and the downloads take it.
     */
    public com.veltadex.api.classroom.model.VoiceInfo getAudio() {
        return voice;
    }

    /**
     * Alias of setVoice: replacing the audio also replaces what getVoice returns.
     */
    public void setAudio(com.veltadex.api.classroom.model.VoiceInfo audio) {
        this.voice = audio;
    }

    /**
     * Attachment object from the "attachment" key; null when the response omits it.
     */
    @SerializedName("attachment")
    private Attachment attachment;

    public Attachment getAttachment() {
        return attachment;
    }
}
