/*
 * Builds WeChat prepay requests as Observable<PrepayOrder> running on the io scheduler.
 * createPayment posts an OrderRequest through PayService. The speech helpers go through
 * requestPayment: "series" products go to the promotion PayApi with an optional coupon id, and the
 * WeixinPayResult is converted to a PrepayOrder with GsonUtils. All other product types fall back
 * to createPayment, which does not send the coupon.
 */
package com.veltadex.fanta.feature.pay.controller.purchase;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.OrderRequest;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.api.service5.PayService;
import com.veltadex.api.promotion.ApiClient;
import com.veltadex.api.model4.PromotionOrderRequest;
import com.veltadex.api.model4.WeixinPayResult;
import com.veltadex.api.service3.PayApi;
import com.veltadex.fanta.common.util.GsonUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class AppSpeechOrderApi {

    /**
     * The trade type is always "APP"; AskQuestionHelper calls this with "ask" and "question".
     */
    public static Observable<PrepayOrder> createPayment(String orderType, String targetType, String targetId) {
        OrderRequest orderRequest = new OrderRequest();
        orderRequest.setTradeType("APP");
        orderRequest.setOrderType(orderType);
        orderRequest.setTargetType(targetType);
        orderRequest.setTargetId(targetId);
        return HeaderRetrofitClient.getInstance().createService(PayService.class)
                .createWeixinPay(null, orderRequest)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Argument order is (productType, targetType, orderType, ...). This differs from
     * SpeechOrderApi.requestPayment, which takes orderType before targetType.
     */
    private static Observable<PrepayOrder> requestPayment(String productType, String targetType, String orderType, String targetId, Integer couponId) {
        if ("series".equals(productType)) {
            PromotionOrderRequest promotionOrderRequest = new PromotionOrderRequest();
            promotionOrderRequest.setTradeType("APP");
            promotionOrderRequest.setTargetType(targetType);
            promotionOrderRequest.setOrderType(orderType);
            promotionOrderRequest.setTargetId(targetId);
            promotionOrderRequest.setCouponId(couponId);
            return ApiClient.getInstance().createService(PayApi.class)
                    .payWeixin(null, promotionOrderRequest)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<WeixinPayResult, PrepayOrder>() {
                        @Override
                        public PrepayOrder call(WeixinPayResult weixinPayResult) {
                            // The WeixinPayResult is re-read as a PrepayOrder through GsonUtils
                            // instead of being copied field by field.
                            return GsonUtils.fromJson(weixinPayResult, PrepayOrder.class);
                        }
                    });
        } else {
            return createPayment(orderType, targetType, targetId);
        }
    }

    /**
     * Every public helper fixes the target type to "speech" and varies only the order type. The
     * gift variants always pass a null coupon id.
     */
    public static Observable<PrepayOrder> payForSpeech(String speechId, String productType, Integer couponId) {
        return requestPayment(productType, "speech", "speech", speechId, couponId);
    }

    public static Observable<PrepayOrder> payForSpeechGift(String speechId, String productType) {
        return requestPayment(productType, "speech", "speech_gift", speechId, null);
    }

    public static Observable<PrepayOrder> payForSpeechAlbum(String albumId, String productType, Integer couponId) {
        return requestPayment(productType, "speech", "speech_album", albumId, couponId);
    }

    public static Observable<PrepayOrder> payForSpeechAlbumGift(String albumId, String productType) {
        return requestPayment(productType, "speech", "speech_album_gift", albumId, null);
    }

}
