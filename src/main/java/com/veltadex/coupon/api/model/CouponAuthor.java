/*
 * Account summary that Gson fills from the annotated keys, either nested in a CouponTarget or as
 * one of a RecommendItem's accounts. A key absent from the JSON leaves its field null.
 */
package com.veltadex.coupon.api.model;

import com.google.gson.annotations.SerializedName;

public class CouponAuthor {
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("id")
    private String id;
    @SerializedName("is_verified")
    private Boolean isVerified;
    @SerializedName("nickname")
    private String nickname;
    @SerializedName("title")
    private String title;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

}
