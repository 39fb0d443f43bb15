/*
 * Sender entry inside a Notice; Gson fills id and nickname as well, but only the avatar has a
 * getter.
 */
package com.veltadex.notice.api.model;

import com.google.gson.annotations.SerializedName;

/**
 * 消息发送者信息.
 */

public class NoticeSender {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("id")
    private Integer id;
    @SerializedName("nickname")
    private String nickname;

    public String getAvatar() {
        return avatar;
    }
}
