/*
 * Read-only Gson model of six strings: avatar, introduction, nickname, reason, status and title.
 * There are no setters, so values come only from deserialization, and a key absent from the JSON
 * makes its getter return null.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class ProfileDraft {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("reason")
    private String reason;

    @SerializedName("status")
    private String status;

    @SerializedName("title")
    private String title;


    public String getAvatar() {
        return avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getNickname() {
        return nickname;
    }

    public String getReason() {
        return reason;
    }

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }
}
