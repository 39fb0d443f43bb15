/*
 * Holds an id, a nickname, an avatar and a verified flag, each filled by Gson from the JSON key
 * named in its annotation.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Respondent {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String nickname;

    public String getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    @SerializedName("avatar")
    private String avatar;

    /**
     * Primitive, so it stays false when the is_verified key is absent or null.
     */
    @SerializedName("is_verified")
    private boolean isVerified;


    public String getAvatar() {
        return avatar;
    }

    public void setIsVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }
}
