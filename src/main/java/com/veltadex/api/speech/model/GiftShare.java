/*
 * Read-only gift share entry with id, nickname and avatar as Gson reads them; there are no
 * setters, so a missing key leaves its getter returning null.
 */
package com.veltadex.api.speech.model;

import com.google.gson.annotations.SerializedName;

public class GiftShare {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }
}
