/*
 * User profile nested in many of these models, read by Gson with id, nickname, title, price, a
 * verified flag, answer and follower counts, and an avatar. Price and answersCount have no
 * getters. followersCount is declared after the other getters, but Gson still maps it by its key.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("id")
    private Integer id;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("title")
    private String title;
    @SerializedName("price")
    private Integer price;
    @SerializedName("is_verified")
    private Boolean isVerified;
    @SerializedName("answers_count")
    private Integer answersCount;
    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public Integer getId() {
        return id;
    }

    public Boolean getIsVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("followers_count")
    private Integer followersCount;

    public Integer getFollowersCount() {
        return followersCount;
    }
}
