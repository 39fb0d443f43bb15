package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

public class ReplyUser {

    @SerializedName("avatar")
    private String avatarUrl;

    @SerializedName("nickname")
    private String nickname;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getNickname() {
        return nickname;
    }
}
