/*
 * Read-only Gson model of a user account, with profile text, counts and two flags.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("title")
    private String title;

    /**
     * The answer and follower counts are boxed, so each is null when its key is missing.
     */
    @SerializedName("answers_count")
    private Integer answerCount;

    /**
     * Primitive, so is_followed reads as false when absent.
     */
    @SerializedName("is_followed")
    private boolean isFollowed;

    @SerializedName("followers_count")
    private Integer followerCount;

    /**
     * Boxed, so isVerified returns null when the key is missing, and callers that unbox it need a
     * null check.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public Integer getAnswerCount() {
        return answerCount;
    }

    public boolean isFollowed() {
        return isFollowed;
    }

    public Integer getFollowerCount() {
        return followerCount;
    }

    public Boolean isVerified() {
        return isVerified;
    }
}
