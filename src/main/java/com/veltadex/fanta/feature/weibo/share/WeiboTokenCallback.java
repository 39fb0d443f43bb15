/*
 * Turns an OAuth access token into a profile lookup. call forwards to onTokenReceived, which asks
 * the helper for the user. On success it passes the token's uid and token, plus the user's name,
 * avatar and intro, to callback.
 */
package com.veltadex.fanta.feature.weibo.share;

import com.veltadex.fanta.feature.weibo.api.WeiboUser;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import rx.functions.Action1;

final class WeiboTokenCallback implements Action1<Oauth2AccessToken> {

    /**
     * Both fields are assigned from outside before call. helper must be non-null, while a null
     * callback simply drops the result.
     */
    WeiboShareHelper helper;
    WeiboShareHelper.WeiboUserCallback callback;

    @Override
    public void call(Oauth2AccessToken accessToken) {
        onTokenReceived(accessToken);
    }

    public void onTokenReceived(final Oauth2AccessToken accessToken) {
        helper.fetchUserInfo(accessToken, new Action1<WeiboUser>() {
            @Override
            public void call(WeiboUser weiboUser) {
                onUserReceived(weiboUser);
            }

            public void onUserReceived(WeiboUser weiboUser) {
                if (callback != null) {
                    callback.onUserInfo(accessToken.getUid(), accessToken.getToken(),
                            weiboUser.name, weiboUser.avatar, weiboUser.intro);
                }
            }
        });
    }
}
