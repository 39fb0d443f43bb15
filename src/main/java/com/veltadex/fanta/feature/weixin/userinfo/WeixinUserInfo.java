/*
 * WeChat user profile parsed by Gson. The nickname and headimgurl keys are exposed through
 * getters, and province and city are mapped as well.
 */
package com.veltadex.fanta.feature.weixin.userinfo;

import com.google.gson.annotations.SerializedName;

public final class WeixinUserInfo {

    @SerializedName("nickname")
    private String nickname;

    /**
     * The JSON key differs from the field name; SerializedName binds the two.
     */
    @SerializedName("headimgurl")
    private String headImgUrl;

    @SerializedName("province")
    private String province;

    @SerializedName("city")
    private String city;

    public String getNickname() {
        return nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
