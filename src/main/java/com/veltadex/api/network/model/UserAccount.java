/*
 * Gson maps a user account into this class; it is embedded as "account" in Activity2,
 * CommunityActivity and Liking, and as "receiver" in Liking. The assistant, guest and presenter
 * flags have setters, so they can be changed after parsing, while the avatar, nickname, title and
 * verified flag are read-only.
 */
package com.veltadex.api.network.model;

import com.google.gson.annotations.SerializedName;

public class UserAccount {

    @SerializedName("avatar")
    private String avatar;
    @SerializedName("id")
    private String id;
    @SerializedName("is_assistant")
    private Boolean assistant;
    @SerializedName("is_guest")
    private Boolean guest;
    @SerializedName("is_presenter")
    private Boolean presenter;
    @SerializedName("is_verified")
    private Boolean verified;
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

    public Boolean getAssistant() {
        return assistant;
    }

    /**
     * Accepts null, which then reads back as "unknown" instead of false.
     */
    public void setAssistant(Boolean assistant) {
        this.assistant = assistant;
    }

    public Boolean getGuest() {
        return guest;
    }

    public void setGuest(Boolean guest) {
        this.guest = guest;
    }

    public Boolean getPresenter() {
        return presenter;
    }

    public void setPresenter(Boolean presenter) {
        this.presenter = presenter;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns a boxed Boolean despite the is-prefix, so if (u.isVerified()) throws
     * NullPointerException when "is_verified" was missing.
     */
    public Boolean isVerified() {
        return verified;
    }
}
