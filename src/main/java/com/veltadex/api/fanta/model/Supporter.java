/*
 * Read-only Gson model of a person with avatar, numeric id and nickname. The boxed Integer id
 * stays null when the JSON omits it.
 */
package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class Supporter {

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("id")
    private Integer id;

    @SerializedName("nickname")
    private String nickname;


    public String getAvatar() {
        return avatar;
    }

    public Integer getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }
}
