/*
 * Handles buying a single speech or a speech gift from a list fragment. A SpeechGiftEvent for this
 * fragment opens a payment chooser, its buttons dispatch on productType to a WeChat or coin
 * request, and results end as toasts plus a ShareEvent or NameEvent on RxBus. The constructor
 * subscribes to gift events and to payment results through the fragment's lifecycle binding.
 * productType, speechId, targetType and orderId are shared between the dialog, the requests and
 * the result subscriber: they are set just before the dialog shows, orderId is set once a prepay
 * order succeeds, and resetState clears them.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.pay.controller.purchase.AppSpeechOrderApi;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.speech.payload.NameEvent;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;
import com.veltadex.fanta.feature.speech.model.event.SpeechGiftEvent;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

import java.lang.ref.SoftReference;
import java.util.Locale;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 小讲购买辅助工具类
 */

public class SpeechPayHelper {

    /**
     * Held softly so the helper does not keep the fragment alive; each accessor at the bottom
     * copes with the referent being gone.
     */
    private final SoftReference<? extends FDSwipeRefreshListFragment> fragmentRef;
    public SpeechPayHelper(SoftReference<? extends FDSwipeRefreshListFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
        // Subscriptions are made only here, so the fragment must be reachable when the helper is
        // built; if it is not, no events are ever handled.
        subscribeGiftEvent();
        subscribePaymentResult();
    }

    //////////////////////////////////////////////////
    //
    // 事件处理
    //
    //////////////////////////////////////////////////

    /**
     * 监听购买事件
     */
    private void subscribeGiftEvent() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            // bindLifecycle ties the bus stream to the fragment, and addSubscription hands it to
            // the fragment to hold.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(SpeechGiftEvent.class))
                    .filter(new Func1<SpeechGiftEvent, Boolean>() {
                        @Override
                        public Boolean call(SpeechGiftEvent giftEvent) {
                            // Only gift events whose id equals this fragment's hashCode are
                            // handled, so a helper ignores purchases raised for other fragments.
                            return giftEvent != null && giftEvent.getId() == getFragmentHashCode();
                        }
                    })
                    .subscribe(new Action1<SpeechGiftEvent>() {
                        @Override
                        public void call(SpeechGiftEvent giftEvent) {
                            String priceText;
                            // getPrice is in hundredths of a yuan: 3000 gives ¥30, and 990 gives
                            // ¥9.90 because 990 / 100.0F is 9.9; the default locale decides the
                            // decimal separator.
                            if(giftEvent.getPrice() % 100 == 0) {
                                priceText = String.format(Locale.getDefault(), "¥%d", giftEvent.getPrice() / 100);
                            } else {
                                priceText = String.format(Locale.getDefault(), "¥%.2f", giftEvent.getPrice() / 100.0F);
                            }
                            // Each gift event starts the speech_gift flow, with the event's title
                            // used as the speech id.
                            showPaymentDialog("speech_gift", giftEvent.getTitle(), priceText);
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    /**
     * 监听支付结果
     */
    private void subscribePaymentResult() {
        FDSwipeRefreshListFragment fragment = getFragment();
        if (fragment != null) {
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(TextValue.class))
                    .filter(new Func1<TextValue, Boolean>() {
                        @Override
                        public Boolean call(TextValue textValue) {
                            // Only results whose text equals the pending orderId pass; with no
                            // WeChat order pending, orderId is null and every result is dropped.
                            return textValue != null
                                    && textValue.getText() != null
                                    && textValue.getText().equals(orderId);
                        }
                    })
                    .subscribe(new Action1<TextValue>() {
                        @Override
                        public void call(TextValue textValue) {
                            // 支付成功的结果码
                            if(textValue.getNumber() == 24928) {
                                showToast("支付成功！");
                                // The follow-up event depends on productType: ShareEvent for
                                // speech and NameEvent for speech_gift, both carrying speechId, so
                                // this must run before resetState.
                                if ("speech".equals(productType)) {
                                    RxBus.post(new ShareEvent(speechId));
                                }
                                else if("speech_gift".equals(productType)){
                                    RxBus.post(new NameEvent(speechId));
                                }
                            } else {
                                // Any other code shows the label carried by the result.
                                showToast(textValue.getLabel());
                            }
                            // Cleared after either outcome, so a later result with the same text
                            // no longer matches.
                            resetState();
                        }
                    }, new IgnoreThrowableAction()));
        }
    }

    //////////////////////////////////////////////////
    //
    // 辅助工具
    //
    //////////////////////////////////////////////////

    private String productType;
    private String speechId;
    private String targetType;
    private String orderId;
    private void showPaymentDialog(String productType, String speechId, String priceText) {
        // A null or empty id returns before any field is touched, leaving an earlier flow's state
        // as it was.
        if(TextUtils.isEmpty(speechId)){
            return;
        }

        if (AccountManager.getInstance().checkLoggedIn()) {
            FragmentManager manager = getFragmentManager();
            if (manager != null) {
                try {
                    // The fields are written inside the try, so if show throws, the catch clears
                    // them again; the click listeners read them later.
                    this.productType = productType;
                    this.speechId = speechId;
                    this.targetType = "series";
                    ChoosePaymentMethodDialogFragment.newInstance(priceText)
                            .setWeixinClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The field is named through SpeechPayHelper.this because the
                                    // parameter productType shadows it, so the dispatch uses the
                                    // field's value at click time, not the argument.
                                    if ("speech".equals(SpeechPayHelper.this.productType)) {
                                        createOrder();
                                    } else if ("speech_gift".equals(SpeechPayHelper.this.productType)) {
                                        createOrderWithoutPrice();
                                    }
                                }
                            })
                            .setFenbiClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The coin button uses the same dispatch; any other
                                    // productType, including null after a reset, does nothing.
                                    if ("speech".equals(SpeechPayHelper.this.productType)) {
                                        payWithCoins();
                                    } else if ("speech_gift".equals(SpeechPayHelper.this.productType)) {
                                        payWithCoinsWithoutPrice();
                                    }
                                }
                            })
                            .show(manager, "ChoosePaymentMethodDialogFragment");
                } catch (IllegalStateException e) {
                    // Fragment 保存状态后尝试显示 Dialog 抛出异常
                    resetState();
                }
            }
        }
    }

    private void createOrder() {
        // WeChat order for a single speech; unlike the gift order it has no doOnError, so state is
        // cleared only in onHttpError below.
        if (AccountManager.getInstance().checkLoggedIn()) {
            FDSwipeRefreshListFragment fragment = getFragment();
            if(fragment != null){
                fragment.addSubscription(fragment.bindLifecycle(AppSpeechOrderApi.payForSpeech(speechId, targetType, (Integer) null))
                        .subscribe(new Action1<PrepayOrder>() {
                            @Override
                            public void call(PrepayOrder prepayOrder) {
                                if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                                    // orderId must be set before the pay request goes out, because
                                    // the matching TextValue arrives later on the bus.
                                    orderId = prepayOrder.getPrepayId();
                                    WeixinHelper.getInstance().sendPayRequest(
                                            prepayOrder.getPrepayId(),
                                            prepayOrder.getSign(),
                                            prepayOrder.getNonceStr(),
                                            prepayOrder.getTimeStamp(),
                                            prepayOrder.getMchType());
                                } else {
                                    // A result code other than SUCCESS shows the server's return
                                    // message and keeps the fields.
                                    showToast(prepayOrder.getReturnMsg());
                                }
                            }
                        }, new ToastHttpErrorHandler(getHostActivity()) {
                            @Override
                            public void onHttpError(final int status, final ApiError attachment) {
                                // A 400 with already_paid means the speech is already owned: the
                                // user is told and ShareEvent is posted as after a payment;
                                // speechId is still set because nothing earlier in this chain
                                // resets it.
                                if (status == 400 && attachment != null && "already_paid".equals(attachment.getErrorCode())) {
                                    showToast("您已经支付过该小讲！");
                                    RxBus.post(new ShareEvent(speechId));
                                } else {
                                    super.onHttpError(status, attachment);
                                }
                                // Runs for every HTTP error, whether handled here or by the
                                // default handler.
                                resetState();
                            }
                        }));
            }
        }
    }

    private void createOrderWithoutPrice() {
        if (AccountManager.getInstance().checkLoggedIn()) {
            FDSwipeRefreshListFragment fragment = getFragment();
            if(fragment != null){
                // WeChat order for a speech gift; doOnError clears the state before the error
                // reaches ToastHttpErrorHandler.
                fragment.addSubscription(fragment.bindLifecycle(AppSpeechOrderApi.payForSpeechGift(speechId, targetType))
                        .doOnError(new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                resetState();
                            }
                        })
                        .subscribe(new Action1<PrepayOrder>() {
                            @Override
                            public void call(PrepayOrder prepayOrder) {
                                if ("SUCCESS".equals(prepayOrder.getResultCode())) {
                                    // Stored so the payment result subscription can match the
                                    // later TextValue.
                                    orderId = prepayOrder.getPrepayId();
                                    WeixinHelper.getInstance().sendPayRequest(
                                            prepayOrder.getPrepayId(),
                                            prepayOrder.getSign(),
                                            prepayOrder.getNonceStr(),
                                            prepayOrder.getTimeStamp(),
                                            prepayOrder.getMchType());
                                } else {
                                    // A result code other than SUCCESS only shows the return
                                    // message.
                                    showToast(prepayOrder.getReturnMsg());
                                }
                            }
                        }, new ToastHttpErrorHandler(getHostActivity())));
            }
        }
    }

    private void payWithCoins() {
        if (AccountManager.getInstance().checkLoggedIn()) {
            FDSwipeRefreshListFragment fragment = getFragment();
            if(fragment != null){
                // Copied because doOnTerminate clears speechId before the error callback runs, and
                // the already_paid branch still needs the id.
                final String currentSpeechId = speechId;
                fragment.addSubscription(fragment.bindLifecycle(SpeechOrderApi.payForSpeech(speechId, targetType, (Integer) null))
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                resetState();
                            }
                        })
                        .subscribe(new Action1<OkResponse>() {
                            @Override
                            public void call(OkResponse okResponse) {
                                // getOk is a Boolean, so null is checked before unboxing; a null
                                // response or a false value counts as failure.
                                if (okResponse != null && okResponse.getOk() != null && okResponse.getOk()) {
                                    showToast("在行币支付成功！");
                                    RxBus.post(new ShareEvent(speechId));
                                } else {
                                    showToast("在行币支付失败！");
                                }
                            }
                        }, new ToastHttpErrorHandler(getHostActivity()) {
                            @Override
                            public void onHttpError(final int status, final ApiError attachment) {
                                // already_paid is handled like a successful payment, using the
                                // copied id.
                                if (status == 400 && attachment != null && "already_paid".equals(attachment.getErrorCode())) {
                                    showToast("您已经支付过该小讲！");
                                    RxBus.post(new ShareEvent(currentSpeechId));
                                } else if (status == 400 && attachment != null && ("account_not_found".equals(attachment.getErrorCode())
                                        || "trade_balance_not_enough".equals(attachment.getErrorCode()))) {
                                    showToast("在行币账户余额不足！");
                                    FantaCurrencyFragment.newInstance().postEventWithoutContext();
                                } else {
                                    super.onHttpError(status, attachment);
                                }
                            }
                        }));
            }
        }
    }

    private void payWithCoinsWithoutPrice() {
        if (AccountManager.getInstance().checkLoggedIn()) {
            FDSwipeRefreshListFragment fragment = getFragment();
            if(fragment != null){
                // Coin payment for a gift; doOnTerminate clears the state once the request
                // completes or fails.
                fragment.addSubscription(fragment.bindLifecycle(SpeechOrderApi.payForSpeechGift(speechId, targetType))
                        .doOnTerminate(new Action0() {
                            @Override
                            public void call() {
                                resetState();
                            }
                        })
                        .subscribe(new Action1<OkResponse>() {
                            @Override
                            public void call(OkResponse okResponse) {
                                if (okResponse != null && okResponse.getOk() != null && okResponse.getOk()) {
                                    showToast("在行币支付成功！");
                                    // A paid gift posts NameEvent rather than ShareEvent; speechId
                                    // is still set because onNext comes before doOnTerminate.
                                    RxBus.post(new NameEvent(speechId));
                                } else {
                                    showToast("在行币支付失败！");
                                }
                            }
                        }, new ToastHttpErrorHandler(getHostActivity()) {
                            @Override
                            public void onHttpError(final int status, final ApiError attachment) {
                                // Only the balance errors are special here; already_paid is not
                                // checked for gifts and goes to the default handler.
                                if (status == 400 && attachment != null
                                        && ("account_not_found".equals(attachment.getErrorCode())
                                        || "trade_balance_not_enough".equals(attachment.getErrorCode()))) {
                                    showToast("在行币账户余额不足！");
                                    FantaCurrencyFragment.newInstance().postEventWithoutContext();
                                } else {
                                    super.onHttpError(status, attachment);
                                }
                            }
                        }));
            }
        }
    }

    //////////////////////////////////////////////////
    //
    // 辅助方法
    //
    //////////////////////////////////////////////////

    private FragmentActivity getHostActivity() {
        try {
            // get() returns null once the reference is cleared; the resulting exception is caught
            // and mapped to null, as in the accessors below.
            return fragmentRef.get().getActivity();
        } catch (Exception e) {
            return null;
        }
    }

    private void showToast(final String message) {
        FragmentActivity activity = getHostActivity();
        // Nothing is shown when the activity is gone.
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    private FDSwipeRefreshListFragment getFragment() {
        try {
            return fragmentRef.get();
        } catch (Exception e) {
            return null;
        }
    }

    private int getFragmentHashCode() {
        try {
            // Returns -1 when the fragment can no longer be reached.
            return fragmentRef.get().hashCode();
        } catch (Exception e) {
            return -1;
        }
    }

    private FragmentManager getFragmentManager() {
        try {
            // The dialog is attached to the activity's support manager, not to a fragment's child
            // manager.
            return fragmentRef.get().getActivity().getSupportFragmentManager();
        } catch (Exception e) {
            return null;
        }
    }

    private void resetState() {
        // Clearing orderId also stops the payment result filter from matching, and a null
        // productType makes both dialog buttons do nothing.
        productType = null;
        speechId = null;
        targetType = null;
        orderId = null;
    }

}
