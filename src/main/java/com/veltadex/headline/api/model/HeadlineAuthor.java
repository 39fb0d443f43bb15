/*
 * Author of a headline digest, filled by Gson from the annotated keys; the verification flag is
 * parsed but has no getter, and any missing key leaves its field null.
 */
package com.veltadex.headline.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * Headline Author Model.
 */

public class HeadlineAuthor {
    @SerializedName("id")
    private String id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    @SerializedName("is_verified")
    private Boolean isVerified;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getAvatar() {
        return avatar;
    }
}
