/*
 * Read-only Gson model of a user profile; is_followed is deserialized but has no getter.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

/**
 * 用户
 */

public class User {
    @SerializedName("avatar")
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    @SerializedName("id")
    private Integer id;

    public Integer getId() {
        return id;
    }

    @SerializedName("is_followed")
    private Boolean isFollowed;

    @SerializedName("is_verified")
    private Boolean isVerified;

    /**
     * Named getVerified; it returns the boxed flag, which is null when is_verified is absent.
     */
    public Boolean getVerified() {
        return isVerified;
    }

    @SerializedName("nickname")
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Raw integer code from JSON; this class does not map it to any meaning.
     */
    @SerializedName("gender")
    private Integer gender;

    public Integer getGender() {
        return gender;
    }

    /**
     * Alias of getNickname that returns the same nickname field, since no separate name key is
     * mapped.
     */
    public String getName() {
        return nickname;
    }
}
