/*
 * Gson model with one field, the nickname, which the liker lists of PostApi and SupportApi decode
 * into.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("nickname")
    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
