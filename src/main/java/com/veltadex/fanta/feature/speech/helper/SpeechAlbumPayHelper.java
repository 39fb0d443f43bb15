/*
 * Drives the purchase of a speech album gift from a list fragment. A SpeechInfoEvent on RxBus
 * opens a payment chooser, the chosen WeChat or coin path sends an order request, and the outcome
 * is shown as a toast and announced on RxBus. The constructor registers both bus subscriptions
 * through the fragment so they follow its lifecycle. speechId, targetType, productType and orderId
 * are shared across these steps: they are set when the event arrives, orderId is added once WeChat
 * accepts the prepay order, and resetState clears all four when a flow ends.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Toast;

import com.veltadex.api.model6.ApiError;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.PrepayOrder;
import com.veltadex.fanta.common.model.event.TextValue;
import com.veltadex.fanta.common.view.fragment.FDSwipeRefreshListFragment;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.currency.view.fragment.FantaCurrencyFragment;
import com.veltadex.fanta.feature.pay.controller.purchase.AppSpeechOrderApi;
import com.veltadex.fanta.feature.pay.controller.purchase.SpeechOrderApi;
import com.veltadex.fanta.feature.pay.view.dialogfragment.ChoosePaymentMethodDialogFragment;
import com.veltadex.fanta.feature.speech.payload.ContentEvent;
import com.veltadex.fanta.feature.speech.payload.SpeechInfoEvent;
import com.veltadex.fanta.feature.speech.payload.UrlEvent;
import com.veltadex.fanta.feature.weixin.sdk.helper.WeixinHelper;

import java.lang.ref.SoftReference;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 小讲购买辅助工具类：系列小讲
 */

public final class SpeechAlbumPayHelper {

    /**
     * Held softly so the helper does not keep the fragment alive; each accessor at the bottom
     * copes with the referent being gone.
     */
    private final SoftReference<? extends FDSwipeRefreshListFragment> fragmentRef;
    public SpeechAlbumPayHelper(SoftReference<? extends FDSwipeRefreshListFragment> fragmentRef) {
        this.fragmentRef = fragmentRef;
        // Both subscriptions are made only here, so the helper must be built while the fragment is
        // still reachable; if getFragment returns null at this point, nothing is ever subscribed.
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
            // bindLifecycle ties the stream to the fragment, and addSubscription hands it to the
            // fragment to hold.
            fragment.addSubscription(fragment.bindLifecycle(RxBus.toObservable(SpeechInfoEvent.class))
                    .filter(new Func1<SpeechInfoEvent, Boolean>() {
                        @Override
                        public Boolean call(SpeechInfoEvent speechInfoEvent) {
                            // The event's id must equal this fragment's hashCode, so a helper only
                            // reacts to purchases raised for its own fragment, and only the
                            // speech_album_gift product passes.
                            return speechInfoEvent != null && speechInfoEvent.getId() == getFragmentHashCode()
                                    && "speech_album_gift".equals(speechInfoEvent.getCoverUrl());
                        }
                    })
                    .subscribe(new Action1<SpeechInfoEvent>() {
                        @Override
                        public void call(SpeechInfoEvent speechInfoEvent) {
                            // The event's title is kept as the speech id and its cover URL as the
                            // product type; targetType is fixed to series for both order APIs.
                            speechId = speechInfoEvent.getTitle();
                            targetType = "series";
                            productType = speechInfoEvent.getCoverUrl();
                            String priceText = formatPrice(speechInfoEvent.getPrice());
                            // A null price gives null text, and then no dialog is shown.
                            if (priceText != null) {
                                showPaymentDialog(priceText);
                            }
                        }
                    }, new Action1<Throwable>() {
                        // Supplying an error action keeps RxJava from raising
                        // OnErrorNotImplementedException; bus errors are otherwise ignored.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }));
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
                            // Only results whose text equals the current orderId pass; while no
                            // WeChat order is pending, orderId is null, equals(null) is false, and
                            // every result is dropped.
                            return textValue != null
                                    && textValue.getText() != null
                                    && textValue.getText().equals(orderId);
                        }
                    })
                    .subscribe(new Action1<TextValue>() {
                        @Override
                        public void call(TextValue textValue) {
                            // 支付成功的结果码
                            if (textValue.getNumber() == 24928) {
                                showToast("支付成功！");
                                // Must run before resetState, since postAlbumPaidEvent reads
                                // productType and speechId.
                                postAlbumPaidEvent();
                            } else {
                                // Any other code shows the label carried by the result.
                                showToast(textValue.getLabel());
                            }
                            // State is cleared after either outcome, so a later result with the
                            // same text no longer matches.
                            resetState();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                        }
                    }));
        }
    }

    //////////////////////////////////////////////////
    //
    // 辅助工具
    //
    //////////////////////////////////////////////////

    private String speechId;
    private String targetType;
    private String productType;
    private String orderId;

    private void showPaymentDialog(String priceText) {
        // Only proceeds when checkLoggedIn returns true; otherwise no dialog is shown.
        if (AccountManager.getInstance().checkLoggedIn()) {
            FragmentManager manager = getFragmentManager();
            // A null manager means the fragment or its activity can no longer be reached.
            if (manager != null) {
                try {
                    // Both buttons read the shared fields only when clicked, so those fields must
                    // still hold the event's values when the user chooses.
                    ChoosePaymentMethodDialogFragment.newInstance(priceText)
                            .setWeixinClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    createOrder();
                                }
                            })
                            .setFenbiClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    payWithCoins();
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
        // WeChat path: requests a prepay order, keeps its prepay id as orderId so the result
        // subscription can match it, then passes the signed fields to WeChat.
        if (AccountManager.getInstance().checkLoggedIn()) {
            FDSwipeRefreshListFragment fragment = getFragment();
            if (fragment != null) {
                fragment.addSubscription(fragment.bindLifecycle(createOrderRequest())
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
                                    // message and leaves the fields as they are.
                                    showToast(prepayOrder.getReturnMsg());
                                }
                            }
                        }, new ToastHttpErrorHandler(getHostActivity())));
            }
        }
    }

    private void payWithCoins() {
        // Coin path: the server charges the account directly, with no WeChat step and no orderId.
        if (AccountManager.getInstance().checkLoggedIn()) {
            FDSwipeRefreshListFragment fragment = getFragment();
            if (fragment != null) {
                fragment.addSubscription(fragment.bindLifecycle(createCoinPayRequest())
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
                                    postAlbumPaidEvent();
                                } else {
                                    showToast("在行币支付失败！");
                                }
                            }
                        }, new ToastHttpErrorHandler(getHostActivity()) {
                            @Override
                            public void onHttpError(int status, ApiError attachment) {
                                // A 400 with account_not_found or trade_balance_not_enough is
                                // treated as too little balance: the user is told and the currency
                                // fragment event is posted; every other error goes to the default
                                // handler.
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

    private Observable<PrepayOrder> createOrderRequest() {
        // The WeChat order API is chosen by productType; any other value returns null.
        if ("speech_album".equals(productType)) {
            return AppSpeechOrderApi.payForSpeechAlbum(speechId, targetType, null);
        } else if ("speech_album_gift".equals(productType)) {
            return AppSpeechOrderApi.payForSpeechAlbumGift(speechId, targetType);
        }
        return null;
    }

    private Observable<OkResponse> createCoinPayRequest() {
        // Same choice for the coin API; speech_album passes null as the third argument.
        if ("speech_album".equals(productType)) {
            return SpeechOrderApi.payForSpeechAlbum(speechId, targetType, null);
        } else if ("speech_album_gift".equals(productType)) {
            return SpeechOrderApi.payForSpeechAlbumGift(speechId, targetType);
        }
        return null;
    }

    private void postAlbumPaidEvent() {
        // speech_album posts a UrlEvent and speech_album_gift a ContentEvent, each carrying
        // speechId; other types post nothing.
        if ("speech_album".equals(productType)) {
            RxBus.post(new UrlEvent(speechId));
        } else if ("speech_album_gift".equals(productType)) {
            RxBus.post(new ContentEvent(speechId));
        }
    }

    private void resetState() {
        // Clearing orderId also stops the payment result filter from matching.
        speechId = null;
        targetType = null;
        productType = null;
        orderId = null;
    }

    private String formatPrice(final Integer price) {
        // Price is in hundredths of a yuan: 1200 gives ¥12, and 1250 gives ¥12.50 because 1250 /
        // 100.0F is 12.5; the default locale decides the decimal separator.
        if (price == null) {
            return null;
        }
        String priceText;
        if (price % 100 == 0) {
            priceText = String.format(Locale.getDefault(), "¥%d", price / 100);
        } else {
            priceText = String.format(Locale.getDefault(), "¥%.2f", price / 100.0F);
        }
        return priceText;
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

}
