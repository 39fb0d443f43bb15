/*
 * Profile reply of UserProfileApi's two calls.
 */
package com.veltadex.api.user.model;

import com.google.gson.annotations.SerializedName;

public class UserInfo2 {

    @SerializedName("nickname")
    private String nickname;

    @SerializedName("union_id")
    private String unionId;

    /**
     * Boxed Boolean read through isWeixinBound, so a missing key yields null, and unboxing that
     * into a boolean throws NullPointerException.
     */
    @SerializedName("is_weixin_bound")
    private Boolean weixinBound;

    public String getNickname() {
        return nickname;
    }

    public String getUnionId() {
        return unionId;
    }

    public Boolean isWeixinBound() {
        return weixinBound;
    }
}
