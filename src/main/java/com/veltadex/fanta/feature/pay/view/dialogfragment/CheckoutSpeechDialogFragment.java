/*
 * Checkout dialog for a single speech order. The order travels as JSON in the fragment arguments,
 * and each product hook reads from it, returning null when it is missing or could not be parsed.
 * pay sends the order, with the coupon id already written into it by setCouponId, to
 * SpeechPaymentHelper, and a free speech is joined without any payment. A ShareEvent whose title
 * equals the speech id closes the dialog.
 */
package com.veltadex.fanta.feature.pay.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.controller.helper.SpeechPaymentHelper;
import com.veltadex.fanta.feature.pay.model.SpeechOrder;
import com.veltadex.fanta.feature.speech.payload.ShareEvent;

import rx.functions.Func1;

public final class CheckoutSpeechDialogFragment extends CheckoutDialogFragment {

    private SpeechOrder speechInfo;

    public static CheckoutSpeechDialogFragment newInstance(
            @NonNull SpeechOrder speechOrder) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        // Written under the same key that initFromBundle reads back.
        args.putString("subscribe-speech-info", gson.toJson(speechOrder));
        CheckoutSpeechDialogFragment fragment = new CheckoutSpeechDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initFromBundle(Bundle savedInstanceState) {
        // The order is parsed from the arguments on every creation, so its coupon id starts empty
        // and is set again when the base class reapplies the saved coupon.
        super.initFromBundle(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            try {
                Gson gson = new Gson();
                speechInfo = gson.fromJson(args.getString("subscribe-speech-info"), SpeechOrder.class);
            } catch (Exception e) {
                // Ignore
                speechInfo=null;
            }
        } else {
            speechInfo=null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindUntilDestroy(RxBus.toObservable(ShareEvent.class)).filter(new Func1<ShareEvent, Boolean>() {
            @Override
            public Boolean call(ShareEvent event) {
                // The event's title field is compared with the speech id; only a match for this
                // order dismisses the dialog.
                return speechInfo !=null && speechInfo.getSpeechId().equals(event.getTitle());
            }
        }).subscribe(new CatchThrowableAction<ShareEvent>() {
            @Override
            public void accept(ShareEvent event) {
                dismissAllowingStateLoss();
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected String getTitle() {
        return speechInfo !=null? speechInfo.getSpeechTitle():null;
    }

    @Override
    protected Integer getPrice() {
        return speechInfo !=null? speechInfo.getSpeechPrice():null;
    }

    @Override
    protected String getCountText() {
        // No count text, so the price label shows the price alone.
        return null;
    }

    @Override
    protected void pay() {
        if (speechInfo !=null) {
            // A null or zero price joins directly, whatever method is checked; otherwise the
            // checked button picks the helper call, and nothing happens if neither is checked.
            if (IntUtils.valueOrZero(speechInfo.getSpeechPrice())==0) {
                SpeechPaymentHelper.getInstance().joinSpeech(speechInfo);
            } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                SpeechPaymentHelper.getInstance().purchaseSpeech(speechInfo);
            } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_fenbi_pay) {
                SpeechPaymentHelper.getInstance().payWithBalance(speechInfo);
            }
        }
    }

    @NonNull
    @Override
    protected String getProductType() {
        return "speech";
    }

    @Override
    protected String getProductId() {
        return speechInfo !=null? speechInfo.getSpeechId() :null;
    }

    @Override
    protected void setCouponId(Integer couponId) {
        if (speechInfo !=null) {
            // The payment helper reads the coupon id from this order, so it must be set before pay
            // runs.
            speechInfo.setCouponId(couponId);
        }
    }
}
