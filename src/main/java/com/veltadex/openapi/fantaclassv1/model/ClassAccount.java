/*
 * Gson model of a class's account, holding only the nickname, null when absent.
 */
package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class ClassAccount {

    @SerializedName("nickname")
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
