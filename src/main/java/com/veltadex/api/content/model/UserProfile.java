/*
 * Gson target for the fuller author of a headline detail, which adds followed and liked flags to
 * the id, name, avatar and title. getUserId, getId and getAuthorId all return the same string id.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("id")
    private String userId;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("title")
    private String title;

    @SerializedName("is_verified")
    private Boolean verified;

    @SerializedName("is_followed")
    private Boolean followed;

    public String getAvatar() {
        return avatar;
    }

    public String getUserId() {
        return userId;
    }

    public String getId() {
        return userId;
    }

    /**
     * The follow and like setters change only this parsed object.
     */
    public void setFollowed(Boolean followed) {
        this.followed = followed;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    /**
     * This field is declared after the getters but is mapped by Gson like any other field.
     */
    @SerializedName("is_liked")
    private Boolean liked;

    public String getAuthorId() {
        return userId;
    }

    public Boolean getLiked() {
        return liked;
    }

    public void setLiked(Boolean liked) {
        this.liked = liked;
    }
}
