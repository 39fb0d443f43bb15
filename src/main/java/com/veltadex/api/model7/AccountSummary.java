/*
 * Short account record nested in Album, Headline, NoviceItem and VoiceRecord. Only nickname and
 * title are readable through getters.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class AccountSummary {
    @SerializedName("id")
    private Integer id;

    @SerializedName("title")
    private String title;

    @SerializedName("price")
    private Integer price;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("answers_count")
    private Integer answersCount;

    @SerializedName("avatar")
    private String avatar;

    /**
     * is_verified is a boxed Boolean and stays null when the key is missing.
     */
    @SerializedName("is_verified")
    private Boolean isVerified;

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }
}
