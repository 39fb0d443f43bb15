/*
 * Reply author that adds avatar_url to the avatar and nickname inherited from Author.
 */
package com.veltadex.api.reply.model;

import com.google.gson.annotations.SerializedName;

public class ReplyUser extends Author {

    @SerializedName("avatar_url")
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }
}
