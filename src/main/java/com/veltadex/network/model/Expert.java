/*
 * Gson target for the respondent object nested in AlbumItem and Speech, with an id, nickname,
 * title, avatar and verified flag; each getter returns null for a missing key.
 */
package com.veltadex.network.model;

import com.google.gson.annotations.SerializedName;

public class Expert {

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("title")
    private String title;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("is_verified")
    private Boolean verified;

    public Expert() {
    }

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

}
