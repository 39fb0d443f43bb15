/*
 * Singleton for WeChat login in three steps: authorizeWeixin asks WeChat for authorization, with
 * the answer arriving on RxBus under requestId; fetchWeixinAuth trades the returned code for a
 * token and openid; fetchWeixinUserInfo loads the profile with those two values.
 */
package com.veltadex.fanta.service.weixin;

import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.weixin.userinfo.WeixinUserInfoConverter;
import com.veltadex.fanta.feature.weixin.userinfo.client.WeixinApiClient;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 微信登录：请求授权，授权码换 token，再取用户信息；微信调用见 {@link WeixinHelper}
 */
public final class ShareService {

    private static final ShareService INSTANCE = new ShareService();

    private ShareService() {
    }

    public static ShareService getInstance() {
        return INSTANCE;
    }

    /**
     * 结果以 requestId 经 RxBus 返回
     */
    public void authorizeWeixin(int requestId) {
        WeixinHelper.getInstance().requestAuth(requestId);
    }

    public Observable<WeixinAuthResult> fetchWeixinAuth(String authCode) {
        return WeixinHelper.getInstance().getAccessToken(authCode)
                .map(new Func1<WeixinUserInfoConverter, WeixinAuthResult>() {
                    @Override
                    public WeixinAuthResult call(WeixinUserInfoConverter token) {
                        // Only the access token and openid are kept from the token response.
                        return new WeixinAuthResult(token.getAccessToken(), token.getOpenid());
                    }
                });
    }

    public Observable<WeixinUserInfo> fetchWeixinUserInfo(String accessToken, String openId) {
        // Network work is subscribed on the io scheduler; the caller must choose where to observe,
        // e.g. the main thread before touching views.
        return WeixinApiClient.getInstance()
                .createService(WeixinUserInfoService.class)
                .fetchUserInfo(accessToken, openId)
                .subscribeOn(Schedulers.io());
    }

    /**
     * 同 fetchWeixinUserInfo，参数顺序不同
     */
    public Observable<WeixinUserInfo> getWeixinUserInfo(String openId, String accessToken) {
        return fetchWeixinUserInfo(accessToken, openId);
    }
}
