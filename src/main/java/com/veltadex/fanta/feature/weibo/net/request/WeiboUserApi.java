/*
 * Builds Weibo's users/show request for one uid, putting the uid into parameters made with the app
 * key.
 */
package com.veltadex.fanta.feature.weibo.net.request;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * Weibo's users/show request: the profile of one user, as JSON, by uid.
 */
public final class WeiboUserApi extends WeiboRequest {

    private static final String URL_USER_SHOW = "https://api.weibo.com/2/users/show.json";

    public WeiboUserApi(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    public void fetchUser(long uid, RequestListener listener) {
        WeiboParameters params = new WeiboParameters(appKey);
        params.put("uid", uid);
        // The GET goes through the base WeiboRequest's sendRequest, which is handed the caller's
        // listener.
        sendRequest(URL_USER_SHOW, params, "GET", listener);
    }
}
