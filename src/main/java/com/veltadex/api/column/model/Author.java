/*
 * Gson-filled person record used in like lists, answers and column details. All four fields are
 * read-only except id, which callers can overwrite.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class Author {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("nickname")
    private String nickname;


    public String getAvatar() {
        return avatar;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }
}
