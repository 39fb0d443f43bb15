/*
 * Gson model of an account's avatar, numeric id, nickname and verified flag.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;

    /**
     * The JSON key is is_verified; isVerified returns the boxed value, so it is null when the key
     * is missing.
     */
    @SerializedName("is_verified")
    private Boolean verified;

    public String getAvatar() {
        return avatar;
    }

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public Boolean isVerified() {
        return verified;
    }
}
