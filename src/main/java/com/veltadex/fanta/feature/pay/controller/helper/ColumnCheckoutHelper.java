/*
 * Runs checkout for a column, including picking a renewal package, free sign-up, WeChat or
 * currency payment, and a follow-up dialog after a renewal. A Reference event on RxBus carries a
 * column id; if a user is logged in, the column is fetched and showColumnCheckout decides which
 * dialog to open. When the column has a benefit, the renewal packages decide whether a package
 * picker appears first; otherwise the column's own price goes straight to
 * CheckoutColumnDialogFragment as a SubscribeOrder. signUpColumn, payColumnByWechat and
 * payColumnByCurrency all end in onColumnPaid, which posts a Signature and, for "renew" orders,
 * fetches the membership to show its new expiration date. WeChat orders wait in pendingOrders
 * under their prepay id until a matching TextValue result arrives on RxBus, and attach must be
 * called before any of this does work.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.api.column.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.PriceOption;
import com.veltadex.api.column.service.ColumnService;
import com.veltadex.api.model6.ApiError;
import com.veltadex.client.RetrofitClient;
import com.veltadex.a.o.model.Membership;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.api.subscription.model.OrderRequest;
import com.veltadex.a.o.model.PaymentOrder;
import com.veltadex.a.o.model.PurchaseRequest;
import com.veltadex.client.api.ColumnAccountApi;
import com.veltadex.client.api.ColumnAssistantApi;
import com.veltadex.client.api.PayApi;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.column.view.dialogfragment.RenewalPackageDialogFragment;
import com.veltadex.fanta.feature.column.view.dialogfragment.RenewalSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.pay.model.SubscribeOrder;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.fanta.feature.pay.model.event.Signature;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutColumnDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide singleton; its RxBus listeners and requests all live only as long as the activity
 * last passed to attach.
 */
public final class ColumnCheckoutHelper {

    // WeChat orders waiting for a pay result, keyed by prepay id
    @NonNull
    private final HashMap<String, SubscribeOrder> pendingOrders;
    /**
     * Weak so the process-wide instance does not keep a destroyed activity alive; replaced on
     * every attach.
     */
    private WeakReference<GKActivity> activityRef;

    /**
     * Private so SingletonHolder owns the only instance.
     */
    private ColumnCheckoutHelper() {
        pendingOrders = new HashMap<>();
    }

    /**
     * The holder class is initialised on first use, so the instance is created lazily and exactly
     * once.
     */
    public static ColumnCheckoutHelper getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run first; both subscriptions end when this activity is destroyed, so the next activity
     * has to call attach again to keep handling purchase requests and pay results.
     */
    public void attach(@NonNull GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribeColumnPurchase();
        subscribePayResult();
    }

    /**
     * Null before attach or after the activity is collected; callers then do nothing.
     */
    private GKActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Each Reference posted while the activity lives starts a column checkout; stream errors go to
     * IgnoreThrowableAction.
     */
    private void subscribeColumnPurchase() {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(RxBus.toObservable(Reference.class))
                    .subscribe(new CatchThrowableAction<Reference>() {

                        @Override
                        public void accept(@NonNull Reference purchaseRequest) {
                            handleColumnPurchase(purchaseRequest);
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
                            // Only results whose text is a prepay id stored by payColumnByWechat
                            // pass; results for other listeners or with a null text are dropped.
                            return textValue.getText() != null
                                    && pendingOrders.get(textValue.getText()) != null;
                        }
                    })
                    .subscribe(new CatchThrowableAction<TextValue>() {

                        @Override
                        public void accept(TextValue textValue) {
                            // Exactly 24928 is treated as success and leads to onColumnPaid; any
                            // other number only shows the event's label as a toast.
                            if (textValue.getNumber() == 24928) {
                                activity.showShortToast("微信支付成功！");
                                onColumnPaid(pendingOrders.get(textValue.getText()));
                            } else {
                                activity.showShortToast(textValue.getLabel());
                            }
                            // Cleared after either outcome, so a repeated result for the same
                            // prepay id no longer passes the filter.
                            pendingOrders.remove(textValue.getText());
                        }

                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * The reference id is the column id; a null or empty id, or a user who is not logged in, stops
     * here without a request.
     */
    private void handleColumnPurchase(@NonNull Reference purchaseRequest) {
        String columnId = purchaseRequest.getReferenceId();
        if (!TextUtils.isEmpty(columnId)) {
            if (AccountManager.getInstance().checkLoggedIn()) {
                fetchColumnDetail(columnId);
            }
        }
    }

    /**
     * Fetched on the io scheduler; failures go to ToastHttpErrorHandler, and nothing happens
     * without an attached activity.
     */
    private void fetchColumnDetail(@NonNull final String columnId) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(ApiClient
                            .getInstance()
                            .create(ColumnService.class)
                            .getColumn(null, columnId, null, null)
                            .subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {
                            // Raw Action1, so the result is cast to Course; any other type would
                            // throw ClassCastException.
                            handleColumn((Course) o);
                        }

                        public void handleColumn(Course column) {
                            // A null column opens no dialog.
                            if (column != null) {
                                showColumnCheckout(columnId, column);
                            }
                        }

                    }, new ToastHttpErrorHandler(activity)));
        }
    }

    /**
     * Chooses one of three paths: a package picker, direct checkout with the only package, or
     * checkout at the column's own price.
     */
    private void showColumnCheckout(@NonNull final String columnId, @NonNull final Course column) {
        // Columns with a benefit are priced through renewal packages; all others use the column's
        // own free flag, price and period.
        if (ColumnItemChecks.hasBenefit(column)) {
            List<PriceOption> renewalPackages = column.getRenewalPackages();
            // A benefit column with a null or empty package list shows nothing at all.
            if (!ListUtils.isEmpty(renewalPackages)) {
                // The picker appears when the user is already subscribed or there is more than one
                // package. For example, a user who is not subscribed and has exactly one package
                // skips the picker, while a subscribed user with that same single package still
                // sees it.
                if (BooleanUtils.valueOrFalse(column.getIsSubscribed())
                        || renewalPackages.size() > 1) {
                    final GKActivity activity = getActivity();
                    if (activity != null) {
                        // fragment.show throws IllegalStateException when the activity's state has
                        // already been saved; the exception is swallowed and no picker is shown.
                        try {
                            RenewalPackageDialogFragment fragment = RenewalPackageDialogFragment
                                    .newInstance(column)
                                    .setOnRenewalSelectedListener(new RenewalPackageDialogFragment.OnRenewalSelectedListener() {

                                        // The picked package's renewal flag, price, days and
                                        // period are copied into a new SubscribeOrder; this path
                                        // sets setShowBackView(true), the non-benefit path sets it
                                        // to false, and the single-package path does not call it.
                                        @Override
                                        public void onRenewalSelected(
                                                boolean isRenewal,
                                                Integer actualPrice,
                                                Integer renewDays,
                                                String periodZh
                                        ) {
                                            CheckoutColumnDialogFragment fragment = CheckoutColumnDialogFragment.newInstance(
                                                    new SubscribeOrder(
                                                            columnId,
                                                            column.getName(),
                                                            isRenewal,
                                                            renewDays,
                                                            actualPrice,
                                                            periodZh
                                                    ).setShowBackView(true)
                                            );
                                            fragment.showDialog();
                                        }

                                    });
                            fragment.show(
                                    activity.getSupportFragmentManager(),
                                    RenewalPackageDialogFragment.class.getSimpleName()
                            );
                        } catch (IllegalStateException ignore) {
                        }
                    }
                } else {
                    // With one package and no subscription, that package is used directly; a null
                    // entry shows nothing.
                    PriceOption priceOption = renewalPackages.get(0);
                    if (priceOption != null) {
                        Integer actualPrice = priceOption.getActualPrice();
                        Integer renewDays = priceOption.getDays();
                        String periodZh = priceOption.getDaysZh();
                        // The renewal flag is passed as false on this path, and the package's
                        // days, price and period text fill the order.
                        CheckoutColumnDialogFragment fragment = CheckoutColumnDialogFragment.newInstance(
                                new SubscribeOrder(
                                        columnId,
                                        column.getName(),
                                        false,
                                        renewDays,
                                        actualPrice,
                                        periodZh
                                )
                        );
                        fragment.showDialog();
                    }
                }
            }
        } else {
            // Uses the five-value SubscribeOrder constructor, with no renewal days; a null free
            // flag becomes false.
            CheckoutColumnDialogFragment fragment = CheckoutColumnDialogFragment.newInstance(
                    new SubscribeOrder(
                            columnId,
                            column.getName(),
                            BooleanUtils.valueOrFalse(column.getIsFree()),
                            column.getActualPrice(),
                            column.getPeriodZh()
                    ).setShowBackView(false)
            );
            fragment.showDialog();
        }
    }

    /**
     * Signs up for a free column; it needs an attached activity but, unlike payColumnByWechat,
     * does not check login.
     */
    public void signUpColumn(@NonNull final SubscribeOrder subscribeOrder) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(RetrofitClient
                            .getInstance()
                            .create(ColumnAssistantApi.class)
                            .freeColumn(null, subscribeOrder.getColumnId())
                            .subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {
                            // Raw Action1, so the result is cast to OkResult.
                            handleSignUp((OkResult) o);
                        }

                        public void handleSignUp(OkResult okResult) {
                            // The result's contents are not inspected; every value emitted counts
                            // as a successful sign-up, shows the toast and calls onColumnPaid.
                            activity.showShortToast("报名成功！");
                            onColumnPaid(subscribeOrder);
                        }

                    }, new ToastHttpErrorHandler(activity)));
        }
    }

    /**
     * Nothing is sent unless the user is logged in and an activity is attached.
     */
    public void payColumnByWechat(@NonNull final SubscribeOrder subscribeOrder) {
        if (AccountManager.getInstance().checkLoggedIn()) {
            final GKActivity activity = getActivity();
            if (activity != null) {
                PurchaseRequest purchaseRequest = new PurchaseRequest();
                purchaseRequest.setTradeType("APP");
                purchaseRequest.setOrderType(subscribeOrder.getOrderType());
                purchaseRequest.setTargetType("column");
                purchaseRequest.setTargetId(subscribeOrder.getColumnId());
                // Unlike a class order, the column request also carries the renewal days chosen at
                // checkout.
                purchaseRequest.setRenewDays(subscribeOrder.getRenewDays());
                purchaseRequest.setCouponId(subscribeOrder.getCouponId());
                activity.addSubscription(activity
                        .bindUntilDestroy(RetrofitClient
                                .getInstance()
                                .create(PayApi.class)
                                .payWeixin(null, purchaseRequest)
                                .subscribeOn(rx.schedulers.Schedulers.io()))
                        .subscribe(new rx.functions.Action1() {

                            @Override
                            public void call(Object o) {
                                onPayResult((PaymentOrder) o);
                            }

                            public void onPayResult(PaymentOrder paymentOrder) {
                                if (paymentOrder != null) {
                                    // Only result code "SUCCESS" continues to WeChat; any other
                                    // code shows the server's return message.
                                    if ("SUCCESS".equals(paymentOrder.getResultCode())) {
                                        String prepayId = paymentOrder.getPrepayId();
                                        // A null prepay id is not stored, so the request is still
                                        // sent but its result is filtered out and onColumnPaid is
                                        // never reached.
                                        if (prepayId != null) {
                                            pendingOrders.put(prepayId, subscribeOrder);
                                        }
                                        WeixinHelper.getInstance().sendPayRequest(
                                                paymentOrder.getPrepayId(),
                                                paymentOrder.getSign(),
                                                paymentOrder.getNonceStr(),
                                                paymentOrder.getTimeStamp(),
                                                paymentOrder.getMchType()
                                        );
                                    } else {
                                        activity.showShortToast(paymentOrder.getReturnMsg());
                                    }
                                }
                            }

                        }, new ToastHttpErrorHandler(activity) {

                            @Override
                            public void onHttpError(int statusCode, ApiError apiError) {
                                // A 400 with "already_paid" counts as paid, so the Signature is
                                // posted and, for renewals, the success dialog follows.
                                if (statusCode == 400
                                        && apiError != null
                                        && "already_paid".equals(apiError.getCode())) {
                                    showMessage("您已经支付过该班！");
                                    onColumnPaid(subscribeOrder);
                                } else {
                                    // Any other error gets ToastHttpErrorHandler's default
                                    // handling.
                                    super.onHttpError(statusCode, apiError);
                                }
                            }

                        }));
            }
        }
    }

    /**
     * Currency payment completes in this one request, so nothing goes into pendingOrders; only an
     * attached activity is required.
     */
    public void payColumnByCurrency(@NonNull final SubscribeOrder subscribeOrder) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            OrderRequest orderRequest = new OrderRequest();
            orderRequest.setTradeType("fdb_android");
            orderRequest.setOrderType(subscribeOrder.getOrderType());
            orderRequest.setTargetType("column");
            orderRequest.setTargetId(subscribeOrder.getColumnId());
            // Trade type "fdb_android" picks the in-app currency; renewal days are sent as on the
            // WeChat path.
            orderRequest.setRenewDays(subscribeOrder.getRenewDays());
            orderRequest.setCouponId(subscribeOrder.getCouponId());
            activity.addSubscription(activity
                    .bindUntilDestroy(RetrofitClient
                            .getInstance()
                            .create(PayApi.class)
                            .payFb(null, orderRequest)
                            .subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {
                            onPayResult((OkResult) o);
                        }

                        public void onPayResult(OkResult paymentOrder) {
                            // A null result or a null ok flag is treated as failure through
                            // valueOrFalse.
                            if (paymentOrder != null && BooleanUtils.valueOrFalse(paymentOrder.getOk())) {
                                activity.showShortToast("在行币支付成功！");
                                onColumnPaid(subscribeOrder);
                            } else {
                                activity.showShortToast("在行币支付失败！");
                            }
                        }

                    }, new ToastHttpErrorHandler(activity) {

                        @Override
                        public void onHttpError(int statusCode, ApiError apiError) {
                            // Already paid is handled as success here too.
                            if (statusCode == 400
                                    && apiError != null
                                    && "already_paid".equals(apiError.getCode())) {
                                showMessage("您已经支付过该班！");
                                onColumnPaid(subscribeOrder);
                            } else if (statusCode == 400
                                    && apiError != null
                                    && ("account_not_found".equals(apiError.getCode())
                                    || "trade_balance_not_enough".equals(apiError.getCode()))) {
                                // Missing currency account or insufficient balance shows the
                                // balance message and opens FantaCurrencyDialogFragment.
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
     * All three payment paths end here; the Signature event carries the column id for listeners on
     * RxBus.
     */
    private void onColumnPaid(@NonNull SubscribeOrder subscribeOrder) {
        RxBus.post(new Signature(subscribeOrder.getColumnId()));
        // Only orders with type "renew" get the follow-up dialog; any other order type just posts
        // the Signature.
        if ("renew".equals(subscribeOrder.getOrderType())) {
            showRenewalSuccess(subscribeOrder);
        }
    }

    /**
     * Fetches the user's own account for the column so the dialog can show the new expiration date
     * next to the chosen period.
     */
    private void showRenewalSuccess(@NonNull final SubscribeOrder subscribeOrder) {
        final GKActivity activity = getActivity();
        if (activity != null) {
            activity.addSubscription(activity
                    .bindUntilDestroy(RetrofitClient
                            .getInstance()
                            .create(ColumnAccountApi.class)
                            .getSelfAccount(null, subscribeOrder.getColumnId())
                            .subscribeOn(rx.schedulers.Schedulers.io()))
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {
                            handleMembership((Membership) o);
                        }

                        public void handleMembership(Membership membership) {
                            // A null membership shows no dialog; the Signature has already been
                            // posted either way.
                            if (membership != null) {
                                RenewalSuccessfullyDialogFragment
                                        .newInstance(
                                                subscribeOrder.getPeriodZh(),
                                                membership.getDateExpiration(),
                                                subscribeOrder.getIsSubscribed()
                                        )
                                        .show(
                                                activity.getSupportFragmentManager(),
                                                RenewalSuccessfullyDialogFragment.class.getSimpleName()
                                        );
                            }
                        }

                    }, new ToastHttpErrorHandler(activity)));
        }
    }

    /**
     * Holder class used for the lazy, once-only creation of the singleton.
     */
    private static final class SingletonHolder {

        private static final ColumnCheckoutHelper instance = new ColumnCheckoutHelper();

    }

}
