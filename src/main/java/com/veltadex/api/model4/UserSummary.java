/*
 * Gson model for a short user record with avatar, numeric id, nickname and a verified flag; absent
 * keys stay null, so isVerified can return null.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class UserSummary {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private Integer id;

    @SerializedName("is_verified")
    private Boolean verified;

    @SerializedName("nickname")
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public Integer getId() {
        return id;
    }

    public Boolean isVerified() {
        return verified;
    }

    public String getNickname() {
        return nickname;
    }
}
