/*
 * Gson model of a user shown as the actor of a timeline or activity entry. The JSON id key fills
 * userId, which both getUserId and getId return. isVerified and getIsVerified both read the same
 * field.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("id")
    private String userId;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("title")
    private String title;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("is_verified")
    private Boolean isVerified;
    @SerializedName("is_followed")
    private Boolean isFollowed;

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public Boolean isVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return userId;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }
}
