/*
 * Gson model of a talent's id and nickname, returned as a list by the tag talents request.
 */
package com.veltadex.api.people.model;

import com.google.gson.annotations.SerializedName;

public class TalentItem {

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
}
