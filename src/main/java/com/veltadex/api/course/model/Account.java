package com.veltadex.api.course.model;

import com.google.gson.annotations.SerializedName;

/**
 * 账号
 */
public class Account {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private String id;

    @SerializedName("is_verified")
    private Boolean isVerified;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("title")
    private String title;

    /**
     * Nickname, id and avatar have getters. The verified flag and title are deserialized but not
     * exposed.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getId() {
        return id;
    }

    public String getAvatar() {
        return avatar;
    }
}
