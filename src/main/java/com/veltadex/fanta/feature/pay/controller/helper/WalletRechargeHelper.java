/*
 * Runs wallet top-ups. Once attach is called, each CurrencyPayment event builds a RECHARGE order
 * for the chosen product and sends it to the wallet payment API through WeChat or JD Pay, chosen
 * by the payment id. WeChat prepay ids wait in pendingRecharges until a TextValue event with the
 * same text reports the outcome. JD Pay outcomes arrive as PayResult events. A success on either
 * path posts a PaySuccessEvent with no payload, and nothing happens before attach or after the
 * activity is gone.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;

import com.veltadex.api.wallet.WalletApiClient;
import com.veltadex.api.payment.model.JdOrderResponse;
import com.veltadex.api.wallet.model.RechargeOrderRequest;
import com.veltadex.api.response.WxPayResponse;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.currency.model.Product;
import com.veltadex.fanta.feature.pay.model.event.CurrencyPayment;
import com.veltadex.fanta.feature.pay.model.event.PaySuccessEvent;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.third.jdpay.model.PayResult;
import com.veltadex.third.jdpay.pay.JdPayManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 钱包充值辅助类
 */
public final class WalletRechargeHelper {

    /**
     * Prepay ids of WeChat recharges still waiting for a result. An id is added when a prepay
     * order succeeds, and one matching entry is removed when its result arrives.
     */
    @NonNull
    private final List<String> pendingRecharges = new ArrayList<>();

    /**
     * Held weakly, as in AskQuestionHelper; getActivity returns null before attach or after the
     * activity is collected.
     */
    private WeakReference<GKActivity> activityRef;

    private WalletRechargeHelper() {
        super();
    }

    /**
     * 获取 {@link WalletRechargeHelper} 的单例。
     */
    public static WalletRechargeHelper instance() {
        return WalletRechargeHelper.InstanceHolder.INSTANCE;
    }

    /**
     * 附着到当前的 Activity。
     *
     * @param activity 需要附着的 Activity
     */
    public void attach(@NonNull final GKActivity activity) {
        // Replaces the previous activity. All three bus subscriptions are bound to this activity,
        // so each new activity must call attach again.
        activityRef = new WeakReference<>(activity);
        subscribePayEvents();
    }

    private GKActivity getActivity() {
        if (activityRef != null) {
            return activityRef.get();
        }
        return null;
    }

    private void subscribePayEvents() {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(CurrencyPayment.class))
                    .subscribe(new CatchThrowableAction<CurrencyPayment>() {
                        @Override
                        public void accept(CurrencyPayment currencyPayment) {
                            // The payment id is passed as payType and selects the channel in
                            // startRecharge.
                            startRecharge(currencyPayment.getCurrency(), currencyPayment.getPaymentId());
                        }
                    }, new IgnoreThrowableAction()));
            activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(TextValue.class))
                    .filter(new Func1<TextValue, Boolean>() {
                        @Override
                        public Boolean call(@NonNull TextValue textValue) {
                            // Passes only results whose text is one of this helper's pending
                            // prepay ids, so WeChat results for question orders are ignored here.
                            return textValue.getText() != null && pendingRecharges.contains(textValue.getText());
                        }
                    })
                    .subscribe(new CatchThrowableAction<TextValue>() {
                        public void accept(TextValue textValue) {
                            // As in AskQuestionHelper, only 24928 counts as success; any other
                            // number toasts the label. The id is removed in both cases.
                            if (textValue.getNumber() == 24928) {
                                activity.showShortToast("微信支付成功！");
                                postRechargeEvent();
                            } else {
                                activity.showShortToast(textValue.getLabel());
                            }
                            pendingRecharges.remove(textValue.getText());
                        }
                    }, new IgnoreThrowableAction()));
            // PayResult events are not matched to any pending order: any event with status
            // "JDP_PAY_SUCCESS" posts the recharge event, and other statuses are dropped without a
            // message.
            activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(PayResult.class))
                    .subscribe(new CatchThrowableAction<PayResult>() {
                        @Override
                        public void accept(PayResult payResult) {
                            if ("JDP_PAY_SUCCESS".equals(payResult.getPayStatus())) {
                                postRechargeEvent();
                            }
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void startRecharge(Product product, String payType) {
        GKActivity activity = getActivity();
        if (activity != null) {
            // A null product is the only input checked; a long toast asks the user to choose an
            // amount.
            if (product == null) {
                activity.showLongToast("请选择在行币数额！");
                return;
            }

            // Trade type and order type are fixed; only the product id comes from the caller.
            RechargeOrderRequest orderRequest = new RechargeOrderRequest();
            orderRequest.setTradeType("APP");
            orderRequest.setOrderType("RECHARGE");
            orderRequest.setProductId(product.getId());

            // Any other payType, including null, ends here with no request and no message.
            if ("WX_PAY".equals(payType)) {
                rechargeByWechat(orderRequest);
            } else if ("JD_PAY".equals(payType)) {
                rechargeByJdPay(orderRequest);
            }
        }
    }

    private void rechargeByWechat(@NonNull RechargeOrderRequest orderRequest) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity.bindUntilDestroy(WalletApiClient.getInstance().createService(PaymentApi.class)
                    .createWxOrder(null, orderRequest)
                    .subscribeOn(Schedulers.io())
            ).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResponse((WxPayResponse) o);
                        }

                        public void handleResponse(WxPayResponse wxPayResponse) {
                            if (wxPayResponse != null) {
                                // Only "SUCCESS" launches WeChat; otherwise the server's return
                                // message is shown as a long toast.
                                if ("SUCCESS".equals(wxPayResponse.getResultCode())) {
                                    String prepayId = wxPayResponse.getPrepayId();
                                    if (prepayId != null) {
                                        // Recorded before the WeChat request so the later result
                                        // event passes the filter.
                                        pendingRecharges.add(prepayId);
                                    }
                                    WeixinHelper.getInstance().sendPayRequest(
                                            wxPayResponse.getPrepayId(),
                                            wxPayResponse.getSign(),
                                            wxPayResponse.getNonceStr(),
                                            wxPayResponse.getTimeStamp(),
                                            wxPayResponse.getMchType());
                                } else {
                                    activity.showLongToast(wxPayResponse.getReturnMsg());
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(activity)
            ));
        }
    }

    private void rechargeByJdPay(@NonNull RechargeOrderRequest orderRequest) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity.bindUntilDestroy(WalletApiClient.getInstance().createService(PaymentApi.class)
                    .createJdOrder(null, orderRequest)
                    .subscribeOn(Schedulers.io())
            ).subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleJdResponse((JdOrderResponse) o);
                        }

                        public void handleJdResponse(JdOrderResponse jdOrderResponse) {
                            // The order is handed to JdPayManager with the activity. A null
                            // response does nothing, and HTTP failures go to
                            // ToastHttpErrorHandler.
                            if (jdOrderResponse != null) {
                                JdPayManager.getInstance().startAuthor(
                                        activity,
                                        jdOrderResponse.getOrderId(),
                                        jdOrderResponse.getMerchant(),
                                        jdOrderResponse.getAppId(),
                                        jdOrderResponse.getSignData()
                                );
                            }
                        }
                    }, new ToastHttpErrorHandler(activity)
            ));
        }
    }

    private void postRechargeEvent() {
        // The event carries no data, so listeners cannot tell which channel or product was paid.
        RxBus.post(new PaySuccessEvent());
    }

    private static final class InstanceHolder {
        private static final WalletRechargeHelper INSTANCE = new WalletRechargeHelper();
    }

}
