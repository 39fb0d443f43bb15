/*
 * Gson model of a speech respondent; Gson sets nickname from the JSON key "nickname" by
 * reflection.
 */
package com.veltadex.fanta.feature.speechdownload.api.model;

import com.google.gson.annotations.SerializedName;

public class Respondent {
    @SerializedName("nickname")
    private String nickname;

    /**
     * 回答者昵称
     *
     * @return String
     */
    public String getNickname() {
        return nickname;
    }
}
