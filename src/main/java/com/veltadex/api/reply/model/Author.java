/*
 * Gson-mapped author with avatar and nickname; ReplyUser extends it with an avatar_url field.
 */
package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

public class Author {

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
