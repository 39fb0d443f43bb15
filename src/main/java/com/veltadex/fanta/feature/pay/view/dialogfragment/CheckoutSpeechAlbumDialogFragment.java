/*
 * Checkout dialog for a speech album order. The order travels as JSON in the fragment arguments,
 * and each product hook reads from it, returning null when it is missing or could not be parsed.
 * pay sends the order, with the coupon id already written into it by setCouponId, to
 * SpeechAlbumPaymentHelper using the checked payment method. A UrlEvent whose URL equals the order
 * id closes the dialog.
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
import com.veltadex.fanta.feature.pay.controller.helper.SpeechAlbumPaymentHelper;
import com.veltadex.fanta.feature.pay.model.SpeechAlbumOrder;
import com.veltadex.fanta.feature.speech.payload.UrlEvent;

import rx.functions.Func1;

public final class CheckoutSpeechAlbumDialogFragment extends CheckoutDialogFragment {

    private SpeechAlbumOrder albumInfo;

    public static CheckoutSpeechAlbumDialogFragment newInstance(
            @NonNull SpeechAlbumOrder albumOrder) {
        Bundle args = new Bundle();
        Gson gson = new Gson();
        // Written under the same key that initFromBundle reads back.
        args.putString("subscribe-speech-album-info", gson.toJson(albumOrder));
        CheckoutSpeechAlbumDialogFragment fragment = new CheckoutSpeechAlbumDialogFragment();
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
                albumInfo = gson.fromJson(args.getString("subscribe-speech-album-info"), SpeechAlbumOrder.class);
            } catch (Exception e) {
                // Ignore
                albumInfo=null;
            }
        } else {
            albumInfo=null;
        }
    }

    @Override
    protected void initData() {
        super.initData();
        addSubscription(bindUntilDestroy(RxBus.toObservable(UrlEvent.class)).filter(new Func1<UrlEvent, Boolean>() {
            @Override
            public Boolean call(UrlEvent event) {
                // Only an event for this order's id dismisses the dialog; a missing order never
                // matches.
                return albumInfo!=null && albumInfo.getOrderId().equals(event.getUrl());
            }
        }).subscribe(new CatchThrowableAction<UrlEvent>() {
            @Override
            public void accept(UrlEvent event) {
                dismissAllowingStateLoss();
            }
        }, new IgnoreThrowableAction()));
    }

    @Override
    protected String getTitle() {
        return albumInfo!=null?albumInfo.getSpeechAlbumTitle():null;
    }

    @Override
    protected Integer getPrice() {
        return albumInfo!=null?albumInfo.getSpeechAlbumActualCost():null;
    }

    @Override
    protected String getCountText() {
        // A missing item count is shown as 0, followed by the count suffix.
        return albumInfo!=null?String.format("%s讲", IntUtils.valueOrZero(albumInfo.getSpeechAlbumItemsCount())):null;
    }

    @Override
    protected void pay() {
        if (albumInfo!=null) {
            // Each method goes to its own helper call; if neither button is checked, nothing
            // happens.
            if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_weixin_pay) {
                SpeechAlbumPaymentHelper.getInstance().purchaseAlbum(albumInfo);
            } else if (payGroup.getCheckedRadioButtonId() == R.id.radio_button_fenbi_pay) {
                SpeechAlbumPaymentHelper.getInstance().payAlbumWithBalance(albumInfo);
            }
        }
    }

    @Override
    protected String getProductId() {
        return albumInfo!=null?albumInfo.getSpeechAlbumId():null;
    }

    @Override
    protected void setCouponId(Integer couponId) {
        if (albumInfo!=null) {
            // The payment helper reads the coupon id from this order, so the base class must call
            // this before pay runs.
            albumInfo.setCouponId(couponId);
        }
    }

    @NonNull
    @Override
    protected String getProductType() {
        return "speech_album";
    }
}
