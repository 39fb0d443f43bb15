/*
 * Account summary reached from FeedItem.account, holding id, title, nickname, answer and follower
 * counts, avatar and a verified flag. All of these fields are readable through getters.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class ProfileSummary {
    @SerializedName("id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("followers_count")
    private Integer followersCount;

    @SerializedName("avatar")
    private String avatar;

    /**
     * getVerified returns this boxed value, which is null when is_verified is missing, so it must
     * be null-checked before unboxing.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    public Integer getAnswersCount() {
        return answersCount;
    }

    public String getAvatar() {
        return avatar;
    }

    public Integer getFollowersCount() {
        return followersCount;
    }

    /**
     * Overwrites the parsed count in place, for example from 41 to 42; parsing fresh JSON replaces
     * it again.
     */
    public void setFollowersCount(Integer followersCount) {
        this.followersCount = followersCount;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }
}
