/*
 * Drives payment for a question. Once attach is called, each ProductInfo posted on RxBus is
 * handled: a "paid" subtitle is confirmed at once, and a "draft" with a positive price opens a
 * dialog offering WeChat or balance payment. The WeChat path asks the server for a prepay order,
 * stores the question under its prepay id in pendingOrders, and passes the order to WeixinHelper;
 * a later TextValue event carrying that prepay id settles it. Each success, including a 400
 * "already_paid" reply, ends in postPaidEvent, which posts an OrderRef with the question id. Every
 * step does nothing while no live activity is held.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.pay.controller.purchase.AppSpeechOrderApi;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.model.QuestionOrder;
import com.veltadex.fanta.feature.pay.model.event.OrderRef;
import com.veltadex.fanta.feature.pay.model.event.ProductInfo;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 提问支付流程辅助类
 */
public final class AskQuestionHelper {

    /**
     * Maps a WeChat prepay id to the question order waiting for its result. An entry is added only
     * when a prepay order succeeds with a non-null prepay id, and removed when the matching
     * TextValue arrives, whatever its outcome.
     */
    @NonNull
    private final HashMap<String, QuestionOrder> pendingOrders = new HashMap<>();

    /**
     * Held weakly so the singleton does not keep a destroyed activity alive; getActivity returns
     * null before attach or once the activity has been collected.
     */
    private WeakReference<GKActivity> activityRef;

    private AskQuestionHelper() {
        super();
    }

    /**
     * 获取 {@link AskQuestionHelper} 的单例。
     */
    public static AskQuestionHelper instance() {
        // InstanceHolder is initialized on the first call, so the single instance is created
        // lazily, and class initialization makes that creation thread-safe.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 附着到当前的 Activity。
     *
     * @param activity 需要附着的 Activity
     */
    public void attach(@NonNull final GKActivity activity) {
        // Replaces any previously attached activity. Both subscriptions are made on this activity
        // through bindUntilDestroy, so each new activity needs its own attach call.
        activityRef = new WeakReference<>(activity);
        subscribePayEvents();
        subscribeWeixinResult();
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
            activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(ProductInfo.class))
                    .subscribe(new CatchThrowableAction<ProductInfo>() {
                        @Override
                        public void accept(@NonNull ProductInfo productInfo) {
                            onPaymentEvent(productInfo);
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void subscribeWeixinResult() {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(TextValue.class))
                    .filter(new Func1<TextValue, Boolean>() {
                        @Override
                        public Boolean call(@NonNull TextValue textValue) {
                            // Lets through only events whose text is a prepay id recorded in
                            // pendingOrders. Other TextValue traffic on the bus, including results
                            // for recharge orders, is dropped here.
                            return textValue.getText() != null && pendingOrders.get(textValue.getText()) != null;
                        }
                    })
                    .subscribe(new CatchThrowableAction<TextValue>() {
                        @Override
                        public void accept(TextValue textValue) {
                            // 24928 is the only number treated as success: it shows the success
                            // toast and posts the paid event. Any other number only toasts the
                            // event's label.
                            if (textValue.getNumber() == 24928) {
                                activity.showShortToast("微信支付成功！");
                                postPaidEvent(pendingOrders.get(textValue.getText()));
                            } else {
                                activity.showShortToast(textValue.getLabel());
                            }
                            // Removed in both branches so each prepay id is settled once; a
                            // repeated event with the same text no longer passes the filter.
                            pendingOrders.remove(textValue.getText());
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    private void onPaymentEvent(@NonNull final ProductInfo productInfo) {
        // The title is used as the question id, so an event without one cannot become an order and
        // is ignored.
        if (productInfo.getTitle() == null) {
            return;
        }
        // While logged out, events are dropped without any message.
        if (!AccountManager.getInstance().checkLoggedIn()) {
            return;
        }
        // The subtitle acts as the order state. "paid" posts the paid event with no network call,
        // "draft" may start payment, and any other value is ignored.
        if ("paid".equals(productInfo.getSubtitle())) {  // 支付完成
            postPaidEvent(new QuestionOrder(productInfo.getTitle()));
        } else if ("draft".equals(productInfo.getSubtitle())) {
            // valueOrZero turns a null price into 0, so a null, zero or negative price opens no
            // dialog.
            if (IntUtils.valueOrZero(productInfo.getPrice()) <= 0) {  // 无需支付
                return;
            }
            final GKActivity activity = getActivity();
            if (activity != null) {
                final FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // The label is a yen sign (U+00A5) followed by the formatted price. Each click
                // listener builds a new QuestionOrder from the same title.
                ChoosePaymentMethodDialogFragment.newInstance(String.format("\u00A5%s", PriceFormatter.formatPrice(productInfo.getPrice())))
                        .setWeixinClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payQuestionWithWeixin(new QuestionOrder(productInfo.getTitle()));
                            }
                        })
                        .setFenbiClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                payQuestionWithBalance(new QuestionOrder(productInfo.getTitle()));
                            }
                        })
                        .show(fragmentManager, "ChoosePaymentMethodDialogFragment");
            }
        }
    }

    /**
     * 调起微信支付问题订单。
     *
     * @param order 问题订单
     */
    public void payQuestionWithWeixin(@NonNull final QuestionOrder order) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            // The order is created with order type "ask", target type "question" and the question
            // id as target; AppSpeechOrderApi runs the request on the io scheduler.
            activity.addSubscription(activity.bindUntilDestroy(AppSpeechOrderApi.createPayment("ask", "question", order.getQuestionId()))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // The raw Action1 receives Object; the cast matches the PrepayOrder
                            // element type of the observable.
                            handleResult((PrepayOrder) o);
                        }

                        public void handleResult(PrepayOrder prepayOrder) {
                            if (prepayOrder != null) {
                                // Only result code "SUCCESS" launches WeChat; any other code
                                // toasts the server's return message, and a null response does
                                // nothing.
                                if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                                    String prepayId = prepayOrder.getPrepayId();
                                    if (prepayId != null) {
                                        // Stored before sendPayRequest so that the result event,
                                        // which arrives later on the bus, can find the order.
                                        pendingOrders.put(prepayId, order);
                                    }
                                    WeixinHelper.getInstance().sendPayRequest(
                                            prepayOrder.getPrepayId(),
                                            prepayOrder.getSign(),
                                            prepayOrder.getNonceStr(),
                                            prepayOrder.getTimeStamp(),
                                            prepayOrder.getMchType());
                                } else {
                                    activity.showShortToast(prepayOrder.getReturnMsg());
                                }
                            }
                        }
                    }, new ToastHttpErrorHandler(activity) {
                        @Override
                        public void onHttpError(int statusCode, ApiError content) {
                            // A 400 with error code "already_paid" counts as success and posts the
                            // paid event. Every other HTTP error falls back to
                            // ToastHttpErrorHandler's default handling.
                            if (statusCode == 400 && content != null && "already_paid".equals(content.getErrorCode())) {
                                showMessage("您已经支付过该问题！");
                                postPaidEvent(order);
                            } else {
                                super.onHttpError(statusCode, content);
                            }
                        }
                    }));
        }
    }

    /**
     * 调起在行币支付问题订单。
     *
     * @param order 问题订单
     */
    public void payQuestionWithBalance(@NonNull final QuestionOrder order) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            // Uses the same order fields as the WeChat path, but the response itself reports the
            // outcome, so nothing is stored in pendingOrders.
            activity.addSubscription(activity.bindUntilDestroy(SpeechOrderApi.createPayment("ask", "question", order.getQuestionId()))
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            handleResult((OkResponse) o);
                        }

                        public void handleResult(OkResponse okResponse) {
                            // valueOrFalse treats a null ok flag as false, so only an explicit
                            // true is a success.
                            if (okResponse != null && BooleanUtils.valueOrFalse(okResponse.getOk())) {
                                activity.showShortToast("在行币支付成功！");
                                postPaidEvent(order);
                            } else {
                                activity.showShortToast("在行币支付失败！");
                            }
                        }
                    }, new ToastHttpErrorHandler(activity) {
                        @Override
                        public void onHttpError(int statusCode, ApiError content) {
                            if (statusCode == 400 && content != null && "already_paid".equals(content.getErrorCode())) {
                                showMessage("您已经支付过该问题！");
                                postPaidEvent(order);
                            } else if (statusCode == 400 && content != null && ("account_not_found".equals(content.getErrorCode()) || "trade_balance_not_enough".equals(content.getErrorCode()))) {
                                showMessage("在行币账户余额不足！");
                                FantaCurrencyDialogFragment.newInstance().showDialog();
                            } else {
                                super.onHttpError(statusCode, content);
                            }
                        }
                    }));
        }
    }

    private void postPaidEvent(@NonNull final QuestionOrder order) {
        // Only the question id is sent; subscribers to OrderRef receive nothing else about the
        // order.
        RxBus.post(new OrderRef(order.getQuestionId()));
    }

    private static final class InstanceHolder {
        private static final AskQuestionHelper INSTANCE = new AskQuestionHelper();
    }

}
