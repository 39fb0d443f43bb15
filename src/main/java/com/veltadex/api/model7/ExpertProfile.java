/*
 * Detailed account record used as Course.account, with introduction, tags, counts, price and an
 * image-question flag. Only nickname has a getter.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExpertProfile {
    @SerializedName("id")
    private Integer id;

    @SerializedName("is_receive_image_question")
    private Boolean isReceiveImageQuestion;

    /**
     * tags is a List<Object>, so Gson fills its elements as generic values such as maps, strings,
     * doubles and booleans, because no element type is declared.
     */
    @SerializedName("tags")
    private List<Object> tags;

    @SerializedName("title")
    private String title;

    @SerializedName("introduction")
    private String introduction;

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("price")
    private Integer price;

    @SerializedName("avatar")
    private String avatar;

    @SerializedName("followers_count")
    private Integer followersCount;

    @SerializedName("answers_count")
    private Integer answersCount;

    public String getNickname() {
        return nickname;
    }
}
