/*
 * Singleton forwarding WeChat webpage shares and payment requests to WeixinHelper; share only
 * reorders its arguments for shareToWechat.
 */
package com.veltadex.fanta.service.share;

import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

/**
 * 分享网页到微信和发起微信支付，微信调用见 {@link WeixinHelper}；结果以 requestId（支付为 prepayId）经 RxBus 返回
 */
public final class ShareService {

    private static final ShareService INSTANCE = new ShareService();

    private ShareService() {
    }

    public static ShareService getInstance() {
        return INSTANCE;
    }

    /**
     * @param imageUrl        缩略图地址
     * @param shareToTimeline true 分享到朋友圈，false 分享给好友
     */
    public void shareToWechat(String url, String title, String description, String imageUrl,
                              boolean shareToTimeline, int requestId) {
        WeixinHelper.getInstance().shareWebpageByUrl(url, title, description, imageUrl, shareToTimeline, requestId);
    }

    /**
     * 同 shareToWechat，参数顺序为标题、描述、链接
     */
    public void share(String title, String description, String url, String imageUrl,
                      boolean shareToTimeline, int requestId) {
        shareToWechat(url, title, description, imageUrl, shareToTimeline, requestId);
    }

    public void pay(String orderId, String nonceStr, String timestamp, String sign, String prepayId) {
        // The helper takes prepayId first, then sign, nonceStr and timestamp, an order different
        // from this method's parameters, plus the fixed package value "Sign=WXPay" used by WeChat
        // app payments.
        WeixinHelper.getInstance().sendPayRequest(prepayId, sign, nonceStr, timestamp, "Sign=WXPay");
    }
}
