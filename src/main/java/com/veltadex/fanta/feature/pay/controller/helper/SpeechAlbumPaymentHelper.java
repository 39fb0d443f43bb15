/*
 * Runs the purchase flow for a speech album. A SpeechInfoEvent whose cover URL equals speech_album
 * opens a checkout dialog with a SpeechAlbumOrder, and the album is then paid through WeChat via
 * AppSpeechOrderApi or from the balance via SpeechOrderApi. The helper is a singleton bound weakly
 * to one GKActivity by attach, and both bus subscriptions end when that activity is destroyed.
 * WeChat orders wait in payments under their prepay id until the matching TextValue result comes
 * in. Completed or already-paid purchases post a UrlEvent carrying the album order id.
 */
package com.veltadex.fanta.feature.pay.controller.helper;

import android.support.annotation.NonNull;

import com.veltadex.network.model.AlbumDetail;
import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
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
import com.veltadex.fanta.feature.pay.model.SpeechAlbumOrder;
import com.veltadex.fanta.feature.pay.controller.purchase.AppSpeechOrderApi;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.view.dialogfragment.CheckoutSpeechAlbumDialogFragment;
import com.veltadex.fanta.feature.speech.payload.SpeechInfoEvent;
import com.veltadex.fanta.feature.speech.payload.UrlEvent;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class SpeechAlbumPaymentHelper {

    /**
     * Lazy holder: the JVM creates the instance once, on the first getInstance call, with no
     * explicit locking.
     */
    private static final class InstanceHolder {
        private static final SpeechAlbumPaymentHelper INSTANCE = new SpeechAlbumPaymentHelper();
    }

    public static SpeechAlbumPaymentHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private SpeechAlbumPaymentHelper() {
    }

    /**
     * Held weakly so the singleton does not retain a destroyed activity. It stays null until
     * attach runs.
     */
    private WeakReference<GKActivity> activityRef;

    /**
     * Must be called before purchaseAlbum or payAlbumWithBalance, or they return without acting.
     * Each call rebinds to the given activity and subscribes both streams again.
     */
    public void attach(@NonNull final GKActivity activity) {
        activityRef = new WeakReference<>(activity);
        subscribeSpeechEvents();
        subscribePaymentEvents();
    }

    /**
     * Returns null before attach or once the activity has been collected. Callers treat null as a
     * reason to stop.
     */
    private GKActivity getActivity() {
        if (null != activityRef) {
            return activityRef.get();
        }
        return null;
    }

    //region subscribeSpeechEvents

    private void subscribeSpeechEvents() {
        // Subscribes to SpeechInfoEvent for the lifetime of the attached activity. Without an
        // activity, album checkout is never triggered.
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(SpeechInfoEvent.class))
                .filter(new rx.functions.Func1<SpeechInfoEvent, Boolean>() {
                    @Override
                    public Boolean call(@NonNull SpeechInfoEvent speechInfoEvent) {
                        // Only events whose getCoverUrl equals speech_album pass. All other
                        // SpeechInfoEvents are left for other listeners.
                        return "speech_album".equals(speechInfoEvent.getCoverUrl());
                    }
                })
                .subscribe(new CatchThrowableAction<SpeechInfoEvent>() {
                    @Override
                    public void accept(@NonNull SpeechInfoEvent speechInfoEvent) {
                        onSpeechAlbumEvent(speechInfoEvent);
                    }
                }, new IgnoreThrowableAction()));
    }

    private void onSpeechAlbumEvent(@NonNull SpeechInfoEvent speechInfoEvent) {
        // Requires a title, a detail with a non-null id, and a logged-in user. Any missing piece
        // drops the event silently.
        if (null != speechInfoEvent.getTitle()
                && null != speechInfoEvent.getDetail()
                && null != speechInfoEvent.getDetail().getId()
                && AccountManager.getInstance().isLoggedIn()) {
            showAlbumCheckout(
                    speechInfoEvent.getTitle(),
                    speechInfoEvent.getDetail());
        }
    }

    private void showAlbumCheckout(@NonNull final String url,
                                   @NonNull final AlbumDetail albumDetail) {
        // The event's title arrives as url and becomes the first field of the order. The id,
        // title, actual cost and item count come from AlbumDetail, and the dialog is handed off
        // through postDefaultEvent.
        CheckoutSpeechAlbumDialogFragment.newInstance(
                new SpeechAlbumOrder(
                        url,
                        albumDetail.getId(),
                        albumDetail.getTitle(),
                        albumDetail.getActualCost(),
                        albumDetail.getItemsCount()))
                .postDefaultEvent();
    }

    //endregion

    @NonNull
    private final HashMap<String, SpeechAlbumOrder> payments = new HashMap<>();

    /**
     * Matches WeChat results to albums through payments, a map from prepay id to SpeechAlbumOrder.
     * purchaseAlbum fills it, and this subscriber removes each entry once its result is handled.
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
                                        // Results with null text, or with a prepay id not pending
                                        // here, are dropped. This keeps the helper from reacting
                                        // to results that belong to the course or speech helpers.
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
                                            // Reads the order before removing it, and only on the
                                            // success result number.
                                            notifyAlbumPurchased(payments.get(payment.getText()));
                                        } else {
                                            activity.showShortToast(payment.getLabel());
                                        }
                                        // The entry goes after either outcome, so a repeated event
                                        // for the same prepay id no longer passes the filter.
                                        payments.remove(payment.getText());
                                    }
                                },
                                new IgnoreThrowableAction()));
    }

    /**
     * Creates a WeChat prepay order for the album, passing the order id, the type series and the
     * coupon id. The observable is used exactly as AppSpeechOrderApi returns it, with no
     * subscribeOn applied here.
     */
    public void purchaseAlbum(@NonNull final SpeechAlbumOrder order) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(
                AppSpeechOrderApi.payForSpeechAlbum(
                        order.getOrderId(),
                        "series",
                        order.getCouponId()
                ))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        // The raw Action1 delivers an Object, which is cast to PrepayOrder here.
                        // Any other type would throw at this cast.
                        onPrepayOrder((PrepayOrder) entity);
                    }

                    public void onPrepayOrder(PrepayOrder prepayOrder) {
                        if (null != prepayOrder) {
                            // A result code other than SUCCESS, including null, only shows the
                            // return message, and nothing is stored.
                            if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                                String prepayId = prepayOrder.getPrepayId();
                                // A null prepay id leaves no map entry, so that payment's result
                                // cannot be matched later, although the pay request is still sent.
                                if (null != prepayId) {
                                    // The order is recorded before sendPayRequest, so the result
                                    // event always finds it.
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
                }, new ToastHttpErrorHandler(activity)));
    }

    /**
     * Pays for the album from the balance through SpeechOrderApi, with the same order id, type and
     * coupon as the WeChat path. The response is final, so payments is not touched.
     */
    public void payAlbumWithBalance(@NonNull final SpeechAlbumOrder order) {
        final GKActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.addSubscription(activity.bindUntilDestroy(
                SpeechOrderApi.payForSpeechAlbum(
                        order.getOrderId(),
                        "series",
                        order.getCouponId()
                ))
                .subscribe(new rx.functions.Action1() {
                    @Override
                    public void call(Object entity) {
                        onBalancePaid((OkResponse) entity);
                    }

                    public void onBalancePaid(OkResponse okResponse) {
                        // Success needs a non-null response whose ok flag passes
                        // BooleanUtils.valueOrFalse. Otherwise the failure toast shows.
                        if (null != okResponse && BooleanUtils.valueOrFalse(okResponse.getOk())) {
                            activity.showShortToast("在行币支付成功！");
                            notifyAlbumPurchased(order);
                        } else {
                            activity.showShortToast("在行币支付失败！");
                        }
                    }
                }, new ToastHttpErrorHandler(activity) {

                    @Override
                    public void onHttpError(int statusCode, ApiError apiError) {
                        // Handled 400 codes bypass super, so only the custom message appears. Code
                        // already_paid still announces the album, and a missing account or low
                        // balance opens the currency dialog. Every other error falls through to
                        // the default toast.
                        if (statusCode == 400 && null != apiError && "already_paid".equals(apiError.getCode())) {
                            showMessage("您已经支付过该小讲专题！");
                            notifyAlbumPurchased(order);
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
     * Every completed album purchase goes through here and posts a UrlEvent with the album's order
     * id.
     */
    private void notifyAlbumPurchased(@NonNull final SpeechAlbumOrder order) {
        RxBus.post(new UrlEvent(order.getOrderId()));
    }

}
