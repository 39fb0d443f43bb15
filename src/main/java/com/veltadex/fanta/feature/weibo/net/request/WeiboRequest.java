/*
 * Base class for Weibo SDK requests. Subclasses keep the context, app key and token given at
 * construction and call sendRequest, which adds the token to the parameters and runs the call
 * asynchronously through the SDK runner.
 */
package com.veltadex.fanta.feature.weibo.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.sina.weibo.sdk.utils.LogUtil;

public abstract class WeiboRequest {

    private static final String TAG = "com.veltadex.fanta.feature.k.b.b.a";

    protected final Context context;
    protected final Oauth2AccessToken accessToken;
    protected final String appKey;

    public WeiboRequest(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.context = context;
        this.appKey = appKey;
        this.accessToken = accessToken;
    }

    protected void sendRequest(String url, WeiboParameters params, String httpMethod,
                               RequestListener requestListener) {
        // A missing token, empty URL or method, or null parameters or listener only logs an error
        // and returns. The listener is never called in that case, so the caller gets no failure
        // callback.
        if (null == accessToken || TextUtils.isEmpty(url) || null == params
                || TextUtils.isEmpty(httpMethod) || null == requestListener) {
            LogUtil.e(TAG, "Argument error!");
            return;
        }
        params.put("access_token", accessToken.getToken());
        new AsyncWeiboRunner(context).requestAsync(url, params, httpMethod, requestListener);
    }

}
