/*
 * Detailed article record decoded by Gson, holding publication data, HTML content, like and
 * subscription flags, sharing data and an attached audio object. The like state, likes count, id,
 * title and audio can be set after decoding, so a caller can change a loaded article in place. The
 * audio has two pairs of accessors under different names, and both pairs read and write the single
 * voice field.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ArticleDetail {
    @SerializedName("account")
    private Account account;
    @SerializedName("account_id")
    private Integer accountId;
    @SerializedName("column_id")
    private String columnId;
    @SerializedName("comments_count")
    private Integer commentsCount;
    @SerializedName("content_length")
    private Integer contentLength;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("date_updated")
    private String dateUpdated;
    @SerializedName("format_date_published")
    private String formatDatePublished;
    @SerializedName("html_content")
    private String htmlContent;
    @SerializedName("id")
    private String id;
    @SerializedName("is_free")
    private Boolean isFree;
    @SerializedName("is_liked")
    private Boolean isLiked;
    @SerializedName("is_received")
    private Boolean isReceived;
    @SerializedName("is_sample")
    private Boolean isSample;
    @SerializedName("is_subscribed")
    private Boolean isSubscribed;
    @SerializedName("likings_count")
    private Integer likingsCount;
    @SerializedName("share_account")
    private Account shareAccount;
    @SerializedName("share_key")
    private String shareKey;
    @SerializedName("share_left_count")
    private Integer shareLeftCount;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;
    /**
     * Typed AudioInfo here, while ArticleInfo decodes the same voice key as VoiceInfo, so code
     * moving audio between the two article types has to convert it.
     */
    @SerializedName("voice")
    private AudioInfo voice;

    public Account getAccount() {
        return account;
    }

    public String getColumnId() {
        return columnId;
    }

    public void setLiked(Boolean liked) {
        isLiked = liked;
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

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the boxed value; when is_liked was missing it is null, and unboxing it into a
     * boolean throws NullPointerException.
     */
    public Boolean isLiked() {
        return isLiked;
    }

    /**
     * Stored as given, and setLiked does not touch this count. A caller toggling a like adjusts
     * both itself, for example setting 5 to 6 together with setLiked(true).
     */
    public void setLikingsCount(Integer likingsCount) {
        this.likingsCount = likingsCount;
    }

    public Integer getLikingsCount() {
        return likingsCount;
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

    public AudioInfo getVoice() {
        return voice;
    }

    public void setVoice(AudioInfo voice) {
        this.voice = voice;
    }

    /**
     * Alias of getVoice; both return the same voice object.
     */
    public AudioInfo getAudio() {
        return voice;
    }

    /**
     * Alias of setVoice; a call to either replaces the object that both getVoice and getAudio
     * return.
     */
    public void setAudio(AudioInfo voice) {
        this.voice = voice;
    }
}
