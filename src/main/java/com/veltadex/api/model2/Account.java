/*
 * Gson-mapped account profile from the API, extending another Account type with avatar, flags,
 * nickname, title and role name. getImage and getName return the same fields as getAvatar and
 * getNickname, and the two setters change nickname and the assistant flag in memory only.
 */
package com.veltadex.api.model2;

import com.google.gson.annotations.SerializedName;

public class Account extends com.veltadex.api.member.model.Account {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("id")
    private String id;
    /**
     * Flags are boxed Booleans: a key absent from the JSON leaves null, and unboxing that into a
     * boolean throws a NullPointerException.
     */
    @SerializedName("is_assistant")
    private Boolean isAssistant;
    @SerializedName("is_guest")
    private Boolean isGuest;
    @SerializedName("is_presenter")
    private Boolean isPresenter;
    @SerializedName("is_verified")
    private Boolean isVerified;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("title")
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public Boolean isAssistant() {
        return isAssistant;
    }

    public Boolean isGuest() {
        return isGuest;
    }

    public Boolean isPresenter() {
        return isPresenter;
    }

    public Boolean isVerified() {
        return isVerified;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    @SerializedName("role_name")
    private String roleName;

    public String getRoleName() {
        return roleName;
    }

    public String getImage() {
        return avatar;
    }

    public String getName() {
        return nickname;
    }

    public void setAssistant(Boolean isAssistant) {
        this.isAssistant = isAssistant;
    }
}
