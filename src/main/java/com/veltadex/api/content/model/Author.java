/*
 * Gson target for a user as embedded in comments, replies and headline lists. Absent keys leave
 * fields null, so callers must check the Boolean before unboxing it.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private String authorId;

    @SerializedName("is_verified")
    private Boolean verified;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("title")
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public String getAuthorId() {
        return authorId;
    }

    /**
     * getId and getAccountId return the same id as getAuthorId.
     */
    public String getId() {
        return authorId;
    }

    public Boolean getVerified() {
        return verified;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * This is the only setter, and it changes the parsed object in memory only.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getAccountId() {
        return authorId;
    }
}
