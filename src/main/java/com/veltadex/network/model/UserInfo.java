/*
 * Gson target for a user in the respondent and member lists of Album and AlbumDetail; any field
 * absent from the JSON stays null, and its getter returns null.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo {

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("is_verified")
    private Boolean verified;

    public UserInfo() {
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

}
