/*
 * Gson model mapping the avatar, id and nickname keys to read-only strings; a key missing from the
 * JSON leaves its field null.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AccountSelf {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
