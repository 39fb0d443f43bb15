/*
 * OauthToken subtype whose factory passes an existing token to GsonUtils.fromJson with this class
 * as the target, giving a new WeixinUserInfoConverter object.
 */
package com.veltadex.fanta.feature.weixin.userinfo;

import com.veltadex.api.model6.OauthToken;
import com.veltadex.fanta.common.util.GsonUtils;

public final class WeixinUserInfoConverter extends OauthToken {

    public static WeixinUserInfoConverter from(OauthToken oauthToken) {
        return GsonUtils.fromJson(oauthToken, WeixinUserInfoConverter.class);
    }
}
