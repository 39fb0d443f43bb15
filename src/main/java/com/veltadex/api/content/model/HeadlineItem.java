/*
 * Gson target for a headline in an account's headline list, with its author, voice, title and
 * publish date. Fields without getters are still filled by Gson when the JSON has them.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

/**
 * 通用头条Item，含有voice
 */
public class HeadlineItem {

    @SerializedName("account")
    private Author account;

    @SerializedName("voice")
    private Voice voice;

    @SerializedName("summary")
    private String summary;


    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String headlineId;

    /**
     * This is the raw publish date string, as opposed to the server-formatted one below.
     */
    @SerializedName("date_published")
    private String datePublished;

    @SerializedName("intro")
    private String intro;

    @SerializedName("format_date_published")
    private String formatDatePublished;

    public Author getAccount() {
        return account;
    }

    public String getDatePublished() {
        return datePublished;
    }

    public String getHeadlineId() {
        return headlineId;
    }


    public String getTitle() {
        return title;
    }

    public Voice getVoice() {
        return voice;
    }
}
