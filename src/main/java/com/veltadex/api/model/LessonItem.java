/*
 * Gson target for a lesson entry: dates, summary, read, done and lock flags, and optional voice
 * and video media.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class LessonItem {

    @SerializedName("account_id")
    private Integer accountId;

    @SerializedName("column_id")
    private String columnId;

    /**
     * Content and read state parse but have no getters.
     */
    @SerializedName("content")
    private String content;

    @SerializedName("date_created")
    private String dateCreated;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    @SerializedName("id")
    private String id;

    @SerializedName("is_done")
    private Boolean isDone;

    @SerializedName("is_locked")
    private Boolean isLocked;

    @SerializedName("is_read")
    private Boolean isRead;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    /**
     * Uses this package's VoiceInfo, while Article holds the classroom VoiceInfo type; the two are
     * not interchangeable.
     */
    @SerializedName("video")
    private VoiceInfo video;

    @SerializedName("voice")
    private VoiceInfo voice;

    /**
     * Raw date string; the preformatted format_date_published has no getter.
     */
    public String getDatePublished() {
        return datePublished;
    }

    public String getId() {
        return id;
    }

    public Boolean isDone() {
        return isDone;
    }

    /**
     * Null when is_locked is absent; unboxing a null here throws NullPointerException.
     */
    public Boolean isLocked() {
        return isLocked;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public VoiceInfo getVideo() {
        return video;
    }

    public VoiceInfo getVoice() {
        return voice;
    }
}
