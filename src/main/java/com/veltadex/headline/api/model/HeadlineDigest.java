/*
 * One headline from HeadlineService.getDigest, parsed by Gson together with its nested author and
 * voice objects.
 */
package com.veltadex.headline.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Headline Digest Model
 */

public class HeadlineDigest {
    @SerializedName("account")
    private HeadlineAuthor account;
    @SerializedName("date_published")
    private String datePublished;
    @SerializedName("id")
    private String id;
    @SerializedName("image")
    private String image;
    @SerializedName("intro")
    private String intro;
    /**
     * An Integer, not a Boolean, so it holds whatever number the JSON sends, and null when the key
     * is absent.
     */
    @SerializedName("is_digest")
    private Integer isDigest;
    @SerializedName("summary")
    private String summary;
    @SerializedName("title")
    private String title;
    @SerializedName("voice")
    private HeadlineVoice voice;

    public HeadlineAuthor getAccount() {
        return account;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public HeadlineVoice getVoice() {
        return voice;
    }

    /**
     * Returns the same account field as getAccount; both names read one value.
     */
    public HeadlineAuthor getAuthor() {
        return account;
    }
}
