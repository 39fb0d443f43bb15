/*
 * Gson target for an entry from the headline voices list. Its voice is a VoiceTrack, not the Voice
 * used by the other headline classes.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineVoice {

    @SerializedName("account")
    private Author account;

    @SerializedName("voice")
    private VoiceTrack voice;

    @SerializedName("summary")
    private String summary;

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String headlineId;

    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("is_read")
    private Boolean read;


    public Author getAccount() {
        return account;
    }

    /**
     * getAuthor and getId are aliases of getAccount and getHeadlineId.
     */
    public Author getAuthor() {
        return account;
    }

    public String getHeadlineId() {
        return headlineId;
    }

    public String getId() {
        return headlineId;
    }


    public String getTitle() {
        return title;
    }

    public VoiceTrack getVoice() {
        return voice;
    }
}
