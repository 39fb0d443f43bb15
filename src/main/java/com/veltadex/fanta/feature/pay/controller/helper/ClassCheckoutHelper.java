/*
 * Runs checkout for a class, from the request that opens the checkout dialog to the receipt posted
 * once the class is paid. A PaymentToken event on RxBus carries a class id; if a user is logged
 * in, the class is fetched and its name, free flag, price and period are wrapped in a ColumnOrder
 * and shown in CheckoutClassDialogFragment. payClassByWechat and payClassByCurrency each create an
 * order on the server from a ColumnOrder. The currency path finishes in one request, while the
 * WeChat path stores the order in pendingOrders under its prepay id and waits for a TextValue
 * result event on RxBus. attach must be called first, because most methods do nothing while no
 * activity is held.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.classes.ApiClient;
import com.veltadex.api.model.CouponOrderBody;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.OrderRequest;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.model.WxPayOrder;
import com.veltadex.api.classes.service.ColumnService;
import com.veltadex.api.client.v2.service.PaymentService;
import com.veltadex.api.model6.ApiError;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.pay.model.ColumnOrder;
import com.veltadex.fanta.feature.pay.model.event.PaymentToken;
import com.veltadex.fanta.feature.pay.model.event.Receipt;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutClassDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Process-wide singleton whose two RxBus listeners live only as long as the activity last passed
 * to attach.
 */
public final class ClassCheckoutHelper {

    // WeChat orders waiting for a pay result, keyed by prepay id
    @NonNull
    private final HashMap<String, ColumnOrder> pendingOrders;
    /**
     * Held weakly so the process-wide instance does not stop the activity from being garbage
     * collected; attach replaces it on every call.
     */
    private WeakReference<GKActivity> activityRef;

    /**
     * Private so the only instance is the one SingletonHolder creates.
     */
    private ClassCheckoutHelper() {
        pendingOrders = new HashMap<>();
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily; the
     * JVM's class initialisation makes that creation happen once even across threads.
     */
    public static ClassCheckoutHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before any other call, since the listeners and requests all need the activity; each
     * subscription is bound to that activity's destroy, so after it is destroyed a new activity
     * has to call attach again to keep receiving events.
     */
    public void attach(@NonNull GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribePayEvents();
        subscribePayResult();
    }

    /**
     * Returns null when attach was never called or the activity has been collected; callers then
     * skip their work silently.
     */
    private GKActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Each PaymentToken posted while the activity lives starts a checkout; errors reaching the
     * stream's error callback are passed to IgnoreThrowableAction.
     */
    private void subscribePayEvents() {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(RxBus.toObservable(PaymentToken.class))
                    .subscribe(new CatchThrowableAction<PaymentToken>() {

                        @Override
                        public void accept(@NonNull PaymentToken paymentToken) {
                            handleWechatPayRequest(paymentToken);
                        }

                    }, new IgnoreThrowableAction()));
        }
    }

    private void subscribePayResult() {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(RxBus.toObservable(TextValue.class))
                    .filter(new rx.functions.Func1<TextValue, Boolean>() {
                        @Override
                        public Boolean call(@NonNull TextValue textValue) {
                            // Lets through only results whose text is a prepay id stored by
                            // payClassByWechat, so results meant for other listeners, such as
                            // ColumnCheckoutHelper with its own map, or results with a null text
                            // are dropped here.
                            return textValue.getText() != null
                                    && pendingOrders.get(textValue.getText()) != null;
                        }
                    })
                    .subscribe(new CatchThrowableAction<TextValue>() {

                        @Override
                        public void accept(TextValue textValue) {
                            // Only a number of exactly 24928 counts as success and posts a
                            // Receipt; any other number shows the event's label as a toast and the
                            // class is not marked paid.
                            if (textValue.getNumber() == 24928) {
                                activity.showShortToast("微信支付成功！");
                                onClassPaid(pendingOrders.get(textValue.getText()));
                            } else {
                                activity.showShortToast(textValue.getLabel());
                            }
                            // Removed after either outcome, so a second result for the same prepay
                            // id is dropped by the filter above.
                            pendingOrders.remove(textValue.getText());
                        }

                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * The token is used as the class id; a null or empty token, or a user who is not logged in,
     * ends the flow with no request.
     */
    private void handleWechatPayRequest(@NonNull PaymentToken paymentToken) {
        String classId = paymentToken.getToken();
        if (!TextUtils.isEmpty(classId)) {
            if (AccountManager.getInstance().checkLoggedIn()) {
                fetchClassOrder(classId);
            }
        }
    }

    /**
     * The request runs on the io scheduler and any failure goes to ToastHttpErrorHandler; nothing
     * happens if no activity is attached.
     */
    private void fetchClassOrder(@NonNull final String classId) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(ApiClient
                            .getInstance()
                            .createService(ColumnService.class)
                            .getColumn(null, classId, null)
                            .subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {
                            // The Action1 is raw, so the emitted object is cast to Course2; any
                            // other type would throw ClassCastException here.
                            handleCourse((Course2) o);
                        }

                        public void handleCourse(Course2 course) {
                            // A null course means no dialog is shown.
                            if (course != null) {
                                showCheckoutDialog(classId, course);
                            }
                        }

                    }, new ToastHttpErrorHandler(activity)));
        }
    }

    /**
     * A null free flag from the server becomes false through valueOrFalse; the price and period
     * are passed as they come.
     */
    private void showCheckoutDialog(@NonNull String classId, @NonNull Course2 course) {
        CheckoutClassDialogFragment fragment = CheckoutClassDialogFragment.newInstance(
                new ColumnOrder(classId, course.getName(),
                        BooleanUtils.valueOrFalse(course.getIsFree()),
                        course.getActualPrice(),
                        course.getPeriodZh()
                ));
        fragment.showDialog();
    }

    /**
     * Nothing is sent unless the user is logged in and an activity is attached.
     */
    public void payClassByWechat(@NonNull final ColumnOrder order) {
        if (AccountManager.getInstance().checkLoggedIn()) {
            final GKActivity activity = getActivity();
            if (activity != null) {
                OrderRequest orderRequest = new OrderRequest();
                // Trade type "APP" and target type "class" mark this as an in-app WeChat order for
                // a class; the order type and coupon id come from the ColumnOrder.
                orderRequest.setTradeType("APP");
                orderRequest.setOrderType(order.getOrderType());
                orderRequest.setTargetType("class");
                orderRequest.setTargetId(order.getColumnId());
                orderRequest.setCouponId(order.getCouponId());
                activity.addSubscription(activity
                        .bindUntilDestroy(ApiClient.getInstance().createService(PaymentService.class)
                                .createWeixinPayment(null, orderRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io())
                        )
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onPayResult((WxPayOrder) o);
                            }

                            public void onPayResult(WxPayOrder wxPayOrder) {
                                if (wxPayOrder != null) {
                                    // Only result code "SUCCESS" moves on to WeChat; any other
                                    // code shows the server's return message and nothing is
                                    // stored.
                                    if ("SUCCESS".equals(wxPayOrder.getResultCode())) {
                                        String prepayId = wxPayOrder.getPrepayId();
                                        // A null prepay id is not stored, so the payment request
                                        // is still sent but its result will be filtered out and no
                                        // Receipt follows.
                                        if (prepayId != null) {
                                            pendingOrders.put(prepayId, order);
                                        }
                                        WeixinHelper.getInstance().sendPayRequest(
                                                wxPayOrder.getPrepayId(),
                                                wxPayOrder.getSign(),
                                                wxPayOrder.getNonceStr(),
                                                wxPayOrder.getTimeStamp(),
                                                wxPayOrder.getMchType()
                                        );
                                    } else {
                                        activity.showShortToast(wxPayOrder.getReturnMsg());
                                    }
                                }
                            }

                        }, new ToastHttpErrorHandler(activity) {

                            @Override
                            public void onHttpError(int statusCode, ApiError apiError) {
                                // An HTTP 400 with code "already_paid" is treated like a
                                // successful payment: a message is shown and the Receipt is
                                // posted, so the class is unlocked anyway.
                                if (statusCode == 400
                                        && apiError != null
                                        && "already_paid".equals(apiError.getCode())) {
                                    showMessage("您已经支付过该班！");
                                    onClassPaid(order);
                                } else {
                                    // Every other error falls back to the default handling of
                                    // ToastHttpErrorHandler.
                                    super.onHttpError(statusCode, apiError);
                                }
                            }

                        }));
            }
        }
    }

    /**
     * Unlike payClassByWechat there is no login check here; only an attached activity is required,
     * and the result is known as soon as the request returns.
     */
    public void payClassByCurrency(@NonNull final ColumnOrder order) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            CouponOrderBody couponOrderBody = new CouponOrderBody();
            // Trade type "fdb_android" selects payment with the in-app currency rather than
            // WeChat.
            couponOrderBody.setTradeType("fdb_android");
            couponOrderBody.setOrderType(order.getOrderType());
            couponOrderBody.setTargetType("class");
            couponOrderBody.setTargetId(order.getColumnId());
            couponOrderBody.setCouponId(order.getCouponId());
            activity.addSubscription(activity
                    .bindUntilDestroy(ApiClient.getInstance().createService(PaymentService.class)
                            .createFbPayment(null, couponOrderBody)
                            .subscribeOn(rx.schedulers.Schedulers.io())
                    )
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {
                            onPayResult((ResultResponse) o);
                        }

                        public void onPayResult(ResultResponse resultResponse) {
                            // A null response or a null ok flag counts as failure, since
                            // valueOrFalse turns null into false.
                            if (resultResponse != null && BooleanUtils.valueOrFalse(resultResponse.getOk())) {
                                activity.showShortToast("在行币支付成功！");
                                onClassPaid(order);
                            } else {
                                activity.showShortToast("在行币支付失败！");
                            }
                        }

                    }, new ToastHttpErrorHandler(activity) {

                        @Override
                        public void onHttpError(int statusCode, ApiError apiError) {
                            // An already-paid 400 is handled as success, as on the WeChat path.
                            if (statusCode == 400
                                    && apiError != null
                                    && "already_paid".equals(apiError.getCode())) {
                                showMessage("您已经支付过该班！");
                                onClassPaid(order);
                            } else if (statusCode == 400
                                    && apiError != null
                                    && ("account_not_found".equals(apiError.getCode())
                                    || "trade_balance_not_enough".equals(apiError.getCode()))) {
                                // A 400 with "account_not_found" or "trade_balance_not_enough"
                                // shows the same balance message and opens
                                // FantaCurrencyDialogFragment.
                                showMessage("在行币账户余额不足！");
                                FantaCurrencyDialogFragment.newInstance().showDialog();
                            } else {
                                super.onHttpError(statusCode, apiError);
                            }
                        }

                    }));
        }
    }

    /**
     * The single point where a paid class is announced; listeners on RxBus receive a Receipt
     * carrying the order's column id.
     */
    private void onClassPaid(@NonNull ColumnOrder classOrder) {
        RxBus.post(new Receipt(classOrder.getColumnId()));
    }

    /**
     * Has no effect; dismissing the dialog changes no state here, including pendingOrders.
     */
    public void onCheckoutDismissed(@NonNull ColumnOrder classOrder) {
    }

    /**
     * Holder class used for the lazy, once-only creation of the singleton.
     */
    private static final class SingletonHolder {

        private static final ClassCheckoutHelper instance = new ClassCheckoutHelper();

    }

}
