/*
 * Shows the user's coupons in a dialog pinned to the bottom of the screen and reports which one
 * they pick. newInstance packs the coupon list, the current choice and a source page id into
 * arguments as JSON. initFromBundle decodes them into a SourcePageCheckout, and initViews hands
 * that same object to CouponAdapter. initData listens on RxBus for CouponSelection events tagged
 * with this dialog's hash id. On a match it stores the picked coupon (null means none), refreshes
 * the list, posts CouponApplied and dismisses.
 */
package com.veltadex.fanta.feature.pay.view.dialogfragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.coupon.SourcePageCheckout;
import com.veltadex.fanta.feature.pay.model.event.CouponSelection;
import com.veltadex.fanta.feature.pay.model.event.CouponApplied;
import com.veltadex.fanta.feature.pay.view.adapter.CouponAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

public final class ChooseCouponDialogFragment extends FDDialogFragment {

    /**
     * Gson turns a null chosenUserCoupon into the JSON text "null", which initFromBundle decodes
     * back to no coupon, so passing null opens the dialog with nothing selected.
     */
    public static ChooseCouponDialogFragment newInstance(
            @NonNull final List<UserCoupon> couponList,
            final UserCoupon chosenUserCoupon,
            final int sourcePageId
    ) {
        Bundle bundle = new Bundle();
        bundle.putInt("param_source_page_id", sourcePageId);
        bundle.putString("param_user_coupon_list", new Gson().toJson(couponList));
        bundle.putString("param_chose_user_coupon", new Gson().toJson(chosenUserCoupon));
        ChooseCouponDialogFragment dialogFragment = new ChooseCouponDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    private ImageView backImageView;
    private RecyclerView recyclerView;

    private CouponAdapter couponAdapter;

    /**
     * Shared state: the subscription in initData writes the chosen coupon into it, the adapter is
     * built from it, and onDestroyed clears it and sets it to null.
     */
    private SourcePageCheckout couponSelector;

    @Override
    protected void initFromBundle(Bundle bundle) {
        super.initFromBundle(bundle);

        // Created before the arguments are checked, so when there are no arguments the selector
        // stays empty rather than null.
        couponSelector = new SourcePageCheckout();

        Bundle arguments = getArguments();
        if (arguments != null) {
            couponSelector.setSourcePageId(arguments .getInt("param_source_page_id"));
            Gson mGson = new Gson();
            ArrayList<UserCoupon> userCouponList = null;
            // A missing list string makes Gson return null rather than throw, so items can end up
            // null; only malformed JSON reaches the catch and falls back to an empty list.
            try {
                String couponListString = arguments.getString("param_user_coupon_list");
                Type listType = new TypeToken<List<UserCoupon>>(){}.getType();
                userCouponList = mGson.fromJson(couponListString, listType);
            } catch (Exception e) {
                userCouponList = new ArrayList<>();
            }
            couponSelector.setItems(userCouponList);

            String userCouponString = arguments.getString("param_chose_user_coupon");
            // A missing string and malformed JSON both leave no coupon chosen, and the text "null"
            // written by newInstance also decodes to null.
            if (userCouponString == null) {
                couponSelector.setCoupon(null);
            } else {
                try {
                    Type couponType = new TypeToken<UserCoupon>(){}.getType();
                    couponSelector.setCoupon(mGson.fromJson(userCouponString, couponType));
                } catch (Exception e) {
                    couponSelector.setCoupon(null);
                }
            }
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backImageView = (ImageView) findView(R.id.image_view_back);
        recyclerView = (RecyclerView) findView(R.id.recycler_view);

        backImageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int hashCode, View view) {
                dismiss();
            }
        });

        // The hash id given to the adapter is the same value the filter in initData compares with
        // getCouponId(), so events from other coupon lists are dropped.
        couponAdapter = new CouponAdapter(getHashId(), couponSelector);
        recyclerView.setAdapter(couponAdapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Under any other layout manager no row gets spacing, and the margin dimension is
                // read from resources on every call.
                if (layoutManager instanceof LinearLayoutManager) {
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int position = params.getViewLayoutPosition();
                    int marginTopPixels = view.getResources().getDimensionPixelSize(R.dimen.choose_coupon_margin);
                    // only the first item gets a top margin
                    if (position == 0) {
                        outRect.top = marginTopPixels;
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        addSubscription(
                bindUntilDestroy(RxBus.toObservable(CouponSelection.class))
                        .filter(new Func1<CouponSelection, Boolean>() {
                            @Override
                            public Boolean call(CouponSelection createCouponEvent) {
                                // only selections made in this dialog's own list
                                return createCouponEvent.getCouponId() == getHashId();
                            }
                        })
                        .subscribe(new Action1<CouponSelection>() {
                            @Override
                            public void call(CouponSelection couponSelection) {
                                // After onDestroyed the selector is null, so nothing is stored or
                                // posted, but the dialog still dismisses.
                                if (couponSelector != null) {
                                    // The coupon is stored before the refresh so the adapter
                                    // redraws the radio buttons from the new choice. A null coupon
                                    // from the no-coupon row clears the choice.
                                    couponSelector.setCoupon(couponSelection.getCoupon());

                                    refreshCouponList();
                                    // CouponApplied carries the source page id taken from the
                                    // arguments, not the hash id used for filtering.
                                    RxBus.post(new CouponApplied(couponSelector.getSourcePageId(), couponSelection.getCoupon()));
                                }
                                dismiss();
                            }
                        }
                                , new IgnoreThrowableAction())
        );
    }

    private void refreshCouponList() {
        // clearRootView sets recyclerView to null, so a selection that arrives after the views are
        // gone skips the refresh.
        if (recyclerView == null) {
            return;
        }
        if (couponAdapter == null) {
            return;
        }

        couponAdapter.refresh();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start: the dialog window is stretched to full width, sized to its content,
        // pinned to the bottom and given its animation style.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.global_player_dialog_fragment);
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        backImageView = null;
        recyclerView = null;
    }

    @Override
    protected void onDestroyed() {
        super.onDestroyed();
        if (couponSelector != null) {
            couponSelector.clear();
            couponSelector = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_choose_coupon;
    }
}
