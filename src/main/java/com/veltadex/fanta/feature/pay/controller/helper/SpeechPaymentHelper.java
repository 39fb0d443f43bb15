/*
 * Runs the purchase flow for a single speech. A SpeechEvent carrying a speech with an id opens a
 * checkout dialog with a SpeechOrder, and the user can then join without paying, pay through
 * WeChat, or pay from the balance. The singleton is attached weakly to one GKActivity, and its
 * SpeechEvent and TextValue subscriptions end when that activity is destroyed. WeChat orders wait
 * in payments under their prepay id until the matching result event arrives. Every completed path
 * ends in notifySpeechPurchased, which posts a ShareEvent with the speech id and the page it came
 * from.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;

import com.veltadex.api.speech.ApiClient;
import com.veltadex.api.model4.OfferRecord;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.api.service3.SpeechApi;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyDialogFragment;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;
import com.veltadex.fanta.feature.pay.model.SpeechOrder;
import com.veltadex.fanta.feature.pay.controller.purchase.AppSpeechOrderApi;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutSpeechDialogFragment;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class SpeechPaymentHelper {

    /**
     * Holder idiom: the instance is built on the first getInstance call, exactly once, by class
     * initialization.
     */
    private static final class InstanceHolder {
        private static final SpeechPaymentHelper INSTANCE = new SpeechPaymentHelper();
    }

    public static SpeechPaymentHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SpeechPaymentHelper() {
    }

    /**
     * Weak so the singleton never keeps an activity alive. It remains null until attach runs.
     */
    private WeakReference<GKActivity> activityRef;

    /**
     * Call before joinSpeech, purchaseSpeech or payWithBalance, or they do nothing. Each call
     * rebinds to the given activity and subscribes both streams again.
     */
    public void attach(@NonNull final GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribeSpeechEvents();
        subscribePaymentEvents();
    }

    /**
     * Returns null before attach or after the activity is collected. Every caller stops on null.
     */
    private GKActivity getActivity() {
        if (null != activityRef) {
            return activityRef.get();
        }
        return null;
    }

    //region subscribeSpeechEvents

    private void subscribeSpeechEvents() {
        // Subscribes to SpeechEvent while the attached activity lives. Errors go to
        // IgnoreThrowableAction.
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(SpeechEvent.class))
                .subscribe(new CatchThrowableAction<SpeechEvent>() {
                    @Override
                    public void accept(@NonNull SpeechEvent speechEvent) {
                        onSpeechEvent(speechEvent);
                    }
                }, new IgnoreThrowableAction()));
    }

    private void onSpeechEvent(@NonNull SpeechEvent speechEvent) {
        // The speech and its id must be non-null and the user must be logged in. Otherwise no
        // dialog is shown.
        if (null != speechEvent.getSpeech()
                && null != speechEvent.getSpeech().getId()
                && AccountManager.getInstance().isLoggedIn()) {
            showSpeechCheckout(
                    speechEvent.getSpeech(),
                    speechEvent.getMessage());
        }
    }

    private void showSpeechCheckout(@NonNull final SpeechDetail speechDetail,
                                    final String message) {
        // The order takes the speech id, title and price, plus the event's message, which is not
        // checked for null here. The dialog is handed off through postDefaultEvent.
        CheckoutSpeechDialogFragment.newInstance(
                new SpeechOrder(
                        speechDetail.getId(),
                        speechDetail.getTitle(),
                        speechDetail.getPrice(),
                        message))
                .postDefaultEvent();
    }

    //endregion

    public void joinSpeech(@NonNull final SpeechOrder order) {
        // Joins the speech through SpeechApi on the io scheduler, with null as the first argument
        // and no payment step. Failures show through ToastHttpErrorHandler.
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(
                ApiClient.getInstance().create(SpeechApi.class)
                        .joinSpeech(
                                null, order.getSpeechId()
                        ).subscribeOn(rx.schedulers.Schedulers.io()))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        onJoined((OfferRecord) entity);
                    }

                    // Any emitted value, null included, counts as joined. The OfferRecord's
                    // contents are not inspected, and the helper shows the toast and announces the
                    // speech.
                    public void onJoined(OfferRecord offerRecord) {
                        activity.showShortToast("参加小讲成功！");
                        notifySpeechPurchased(order);
                    }
                }, new ToastHttpErrorHandler(activity)));
    }

    @NonNull
    private final HashMap<String, SpeechOrder> payments = new HashMap<>();

    /**
     * Matches WeChat results to speeches through payments, a map from prepay id to SpeechOrder.
     * purchaseSpeech fills it, and this subscriber removes each entry once it is handled.
     */
    private void subscribePaymentEvents() {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(
                activity.bindUntilDestroy(
                        RxBus.toObservable(TextValue.class))
                        .filter(
                                new rx.functions.Func1<TextValue, Boolean>() {
                                    @Override
                                    public Boolean call(@NonNull TextValue payment) {
                                        // Drops results with null text or a prepay id this helper
                                        // does not hold, so results for the course and album
                                        // helpers are ignored here.
                                        return null != payment.getText()
                                                && null != payments.get(payment.getText());
                                    }
                                }
                        )
                        .subscribe(
                                new CatchThrowableAction<TextValue>() {
                                    @Override
                                    public void accept(TextValue payment) {
                                        // 24928 is the result code of a successful WeChat payment
                                        if (payment.getNumber() == 24928) {
                                            activity.showShortToast("微信支付成功！");
                                            // Reads the order before removal, and only for the
                                            // success result number.
                                            notifySpeechPurchased(payments.get(payment.getText()));
                                        } else {
                                            activity.showShortToast(payment.getLabel());
                                        }
                                        // Removal follows either outcome, so a duplicate result
                                        // for the same prepay id is filtered out.
                                        payments.remove(payment.getText());
                                    }
                                },
                                new IgnoreThrowableAction()));
    }

    /**
     * Requests a WeChat prepay order for the speech with the speech id, the type series and the
     * coupon id, then sends the pay request. The final result arrives later as a TextValue event.
     */
    public void purchaseSpeech(@NonNull final SpeechOrder order) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(
                AppSpeechOrderApi.payForSpeech(
                        order.getSpeechId(),
                        "series",
                        order.getCouponId()
                ))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        onPrepayOrder((PrepayOrder) entity);
                    }

                    // A null prepay order does nothing. A result code other than SUCCESS shows
                    // only the return message.
                    public void onPrepayOrder(PrepayOrder prepayOrder) {
                        if (null != prepayOrder) {
                            if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                                String prepayId = prepayOrder.getPrepayId();
                                // When the prepay id is null there is no map entry, so that
                                // payment's result can never reach notifySpeechPurchased, although
                                // the request is still sent.
                                if (null != prepayId) {
                                    // The order is stored before the pay request goes out, so the
                                    // result event can always find it.
                                    payments.put(prepayId, order);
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
                    public void onHttpError(int statusCode, ApiError apiError) {
                        // Code already_paid with status 400 skips the default toast, shows its own
                        // message and announces the speech as bought. Every other error falls
                        // through to super.
                        if (statusCode == 400 && null != apiError && "already_paid".equals(apiError.getCode())) {
                            showMessage("您已经支付过该小讲！");
                            notifySpeechPurchased(order);
                        } else {
                            super.onHttpError(statusCode, apiError);
                        }
                    }
                }));
    }

    /**
     * Pays for the speech from the balance through SpeechOrderApi, with the same id, type and
     * coupon as the WeChat path. The answer is final, so payments is not used.
     */
    public void payWithBalance(@NonNull final SpeechOrder order) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(
                SpeechOrderApi.payForSpeech(
                        order.getSpeechId(),
                        "series",
                        order.getCouponId()
                ))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        onBalancePaid((OkResponse) entity);
                    }

                    public void onBalancePaid(OkResponse okResponse) {
                        // Success requires a non-null response whose ok flag passes
                        // BooleanUtils.valueOrFalse. Anything else shows the failure toast.
                        if (null != okResponse && BooleanUtils.valueOrFalse(okResponse.getOk())) {
                            activity.showShortToast("在行币支付成功！");
                            notifySpeechPurchased(order);
                        } else {
                            activity.showShortToast("在行币支付失败！");
                        }
                    }
                }, new ToastHttpErrorHandler(activity) {

                    @Override
                    public void onHttpError(int statusCode, ApiError apiError) {
                        // Code already_paid announces the speech, while account_not_found and
                        // trade_balance_not_enough open the currency dialog. These handled 400
                        // cases bypass super, and every other error uses the default toast.
                        if (statusCode == 400 && null != apiError && "already_paid".equals(apiError.getCode())) {
                            showMessage("您已经支付过该小讲！");
                            notifySpeechPurchased(order);
                        } else if (statusCode == 400 && null != apiError
                                && ("account_not_found".equals(apiError.getCode())
                                || "trade_balance_not_enough".equals(apiError.getCode()))) {
                            showMessage("在行币账户余额不足！");
                            FantaCurrencyDialogFragment
                                    .newInstance()
                                    .postDefaultEvent();
                        } else {
                            super.onHttpError(statusCode, apiError);
                        }
                    }
                }));
    }

    /**
     * The shared exit for join, WeChat and balance purchases. The ShareEvent carries the speech id
     * and the order's source page.
     */
    private void notifySpeechPurchased(@NonNull final SpeechOrder order) {
        RxBus.post(new ShareEvent(order.getSpeechId(), order.getFromPage()));
    }

}
