package com.veltadex.api.lesson.model;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("nickname")
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
