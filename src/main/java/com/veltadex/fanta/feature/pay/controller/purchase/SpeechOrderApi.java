/*
 * Balance-payment counterpart of AppSpeechOrderApi, returning Observable<OkResponse> on the io
 * scheduler. fetchVisit posts a BonusOrder of type "visit" for a question. createPayment sends a
 * TradeOrder2 with trade type "fdb_android_pay". requestPayment sends "series" products to the
 * promotion PayApi with trade type "fdb_android" and a coupon id, converting the OkResult to an
 * OkResponse with GsonUtils. It sends all other products to createPayment, which drops the coupon.
 */
package com.veltadex.fanta.feature.pay.controller.purchase;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.BonusOrder;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.TradeOrder2;
import com.veltadex.api.service5.PayService;
import com.veltadex.api.promotion.ApiClient;
import com.veltadex.api.promotion.model.FbpayOrderRequest;
import com.veltadex.api.model4.OkResult;
import com.veltadex.api.service3.PayApi;
import com.veltadex.fanta.common.util.GsonUtils;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class SpeechOrderApi {

    /**
     * The question id is passed as a separate call argument; the body only sets the order type.
     */
    public static Observable<OkResponse> fetchVisit(String questionId) {
        BonusOrder bonusOrder = new BonusOrder();
        bonusOrder.setOrderType("visit");
        return HeaderRetrofitClient.getInstance().createService(PayService.class)
                .createQuestionFbPay(null, questionId, bonusOrder)
                .subscribeOn(Schedulers.io());
    }

    /**
     * AskQuestionHelper uses this for balance payment and reads the ok flag of the response to
     * decide success.
     */
    public static Observable<OkResponse> createPayment(String orderType, String targetType, String targetId) {
        TradeOrder2 tradeOrder = new TradeOrder2();
        tradeOrder.setTradeType("fdb_android_pay");
        tradeOrder.setOrderType(orderType);
        tradeOrder.setTargetType(targetType);
        tradeOrder.setTargetId(targetId);
        return HeaderRetrofitClient.getInstance().createService(PayService.class)
                .createFbPay(null, tradeOrder)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Argument order is (productType, orderType, targetType, ...), so the public helpers below
     * pass the order type second and "speech" third. This is the reverse of AppSpeechOrderApi.
     */
    private static Observable<OkResponse> requestPayment(String productType, String orderType, String targetType, String targetId, Integer couponId) {
        if ("series".equals(productType)) {
            FbpayOrderRequest orderRequest = new FbpayOrderRequest();
            orderRequest.setTradeType("fdb_android");
            orderRequest.setOrderType(orderType);
            orderRequest.setTargetType(targetType);
            orderRequest.setTargetId(targetId);
            orderRequest.setCouponId(couponId);
            return ApiClient.getInstance().createService(PayApi.class)
                    .payFbpay(null, orderRequest)
                    .subscribeOn(Schedulers.io())
                    .map(new Func1<OkResult, OkResponse>() {
                        @Override
                        public OkResponse call(OkResult okResult) {
                            // The promotion API's OkResult is re-read as an OkResponse through
                            // GsonUtils, so callers handle one response type.
                            return GsonUtils.fromJson(okResult, OkResponse.class);
                        }
                    });
        } else {
            return createPayment(orderType, targetType, targetId);
        }
    }

    /**
     * The target type is always "speech" and only the order type changes between helpers; the gift
     * variants pass a null coupon id.
     */
    public static Observable<OkResponse> payForSpeech(String speechId, String productType, Integer couponId) {
        return requestPayment(productType, "speech", "speech", speechId, couponId);
    }

    public static Observable<OkResponse> payForSpeechGift(String speechId, String productType) {
        return requestPayment(productType, "speech_gift", "speech", speechId, null);
    }

    public static Observable<OkResponse> payForSpeechAlbum(String albumId, String productType, Integer couponId) {
        return requestPayment(productType, "speech_album", "speech", albumId, couponId);
    }

    public static Observable<OkResponse> payForSpeechAlbumGift(String albumId, String productType) {
        return requestPayment(productType, "speech_album_gift", "speech", albumId, null);
    }

}
