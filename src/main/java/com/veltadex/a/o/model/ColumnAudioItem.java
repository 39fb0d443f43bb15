/*
 * Read-only Gson model of one audio entry in a column: every field has only a getter. done and
 * locked are boxed Booleans, so a missing key gives null and if (item.getLocked()) would throw on
 * unboxing; voice maps to VoiceInfo, not the AudioInfo that ColumnArticle uses. Lesson extends it
 * unchanged.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class ColumnAudioItem {

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("done")
    private Boolean done;

    @SerializedName("id")
    private String id;

    @SerializedName("locked")
    private Boolean locked;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    @SerializedName("voice")
    private VoiceInfo voice;

    public String getDatePublished() {
        return datePublished;
    }

    public Boolean getDone() {
        return done;
    }

    public String getId() {
        return id;
    }

    public Boolean getLocked() {
        return locked;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public VoiceInfo getVoice() {
        return voice;
    }
}
