/*
 * Gson target for a user account as the API returns it: id, nickname, avatar, role and title, plus
 * boxed flags and a sex code.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Account {

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("id")
    private String id;
    @SerializedName("is_guest")
    private Boolean isGuest;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("title")
    private String title;

    /**
     * Read by Gson but exposed by no getter here.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;
    @SerializedName("sex")
    private Integer sex;

    public String getAvatar() {
        return this.avatar;
    }

    public String getId() {
        return this.id;
    }

    public Integer getSex() {
        return this.sex;
    }

    /**
     * The Boolean getters return null when the JSON lacks the key, so unboxing one straight into
     * an if throws NullPointerException.
     */
    public Boolean isGuest() {
        return this.isGuest;
    }

    public Boolean isPresenter() {
        return this.isPresenter;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getRoleName() {
        return this.roleName;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the same nickname field as getNickname.
     */
    public String getName() {
        return nickname;
    }
}
