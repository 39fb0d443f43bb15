/*
 * Models a column article as Gson parses it: text and HTML bodies, publish dates, access flags,
 * sharing data and an attached voice recording. Each field takes the JSON key in its
 * SerializedName, and absent keys leave fields null. The Boolean and Integer fields are wrapper
 * types, so unboxing one that is null throws a NullPointerException. The class_id field is
 * declared after the getters, which has no effect because Gson matches by key, not by position.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 专栏文章
 */
public class Article2 {
    @SerializedName("id")
    private String id;

    @SerializedName("column_id")
    private String columnId;

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("title")
    private String title;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("content_length")
    private Integer contentLength;

    @SerializedName("summary")
    private String summary;

    @SerializedName("text_content")
    private String textContent;

    @SerializedName("html_content")
    private String htmlContent;

    /**
     * Typed with the classroom package's VoiceInfo rather than the one in this package; getAudio
     * returns it under that type.
     */
    @SerializedName("voice")
    private com.veltadex.api.classroom.model.VoiceInfo voice;

    @SerializedName("is_free")
    private Boolean free;

    @SerializedName("is_sample")
    private Boolean sample;

    @SerializedName("is_subscribed")
    private Boolean subscribed;

    @SerializedName("is_received")
    private Boolean received;

    @SerializedName("account")
    private Account account;

    @SerializedName("comments_count")
    private Integer commentsCount;

    @SerializedName("share_key")
    private String shareKey;

    @SerializedName("share_left_count")
    private Integer shareLeftCount;

    @SerializedName("share_account")
    private Account shareAccount;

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
     * The only setter here. It lets a caller change the comment count on an already parsed
     * article, for example from 3 to 4, without parsing the payload again.
     */
    public void setCommentsCount(Integer commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public String getId() {
        return id;
    }

    public String getShareKey() {
        return shareKey;
    }

    public String getTitle() {
        return title;
    }

    public VoiceInfo getVoice() {
        return voice;
    }

    @SerializedName("class_id")
    private String classId;

    public String getClassId() {
        return classId;
    }

    /**
     * The article's voice, "voice" in the JSON, as the player takes it.
     */
    public com.veltadex.api.classroom.model.VoiceInfo getAudio() {
        return voice;
    }
}
