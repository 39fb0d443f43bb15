/*
 * Drives the subscription bottom bar of a column page. It finds the bar's views once and attaches
 * a vertical RecyclerView fed by a SubscribeColumnAdapter. On each update it decides whether the
 * bar is visible, which coupon strip appears and which row the adapter builds. updateColumn is the
 * single-course entry point and always passes a null column to showBottomBar. showBottomBar picks
 * the coupon case with the same subscribed, column and on-sale tests that the adapter uses for its
 * row. parentView must contain the bottom-bar layout, because every later call uses these views
 * directly.
 */
package com.veltadex.fanta.feature.smallclass.controller.helper;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltadex.api.model2.Course;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.util.SellStatusHelper;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.adapter.SubscribeColumnAdapter;

import java.util.List;

/**
 * 订阅底栏
 */
public final class SubscribeBottomBarHolder {

    /**
     * Root of the bar; setting it to GONE hides the coupon strip and the list together.
     */
    private final View bottomBarView;
    /**
     * Referrer shared with the adapter's row holders and with the exposure tracking of the
     * get-coupon layout.
     */
    @NonNull
    private final ReferrerTracker subscribeHandler;

    /**
     * Wraps both coupon layouts; showCoupon hides this container when neither layout applies.
     */
    private final FrameLayout couponContainer;

    /**
     * When the container is visible, showCoupon shows exactly one of these two layouts: the
     * best-coupon amount or the get-coupon prompt.
     */
    private final ConstraintLayout bestCouponLayout;
    private final ConstraintLayout getCouponLayout;
    private final TextView bestCouponAmount;

    private final SubscribeColumnAdapter columnAdapter;

    public SubscribeBottomBarHolder(@NonNull final View parentView,
                                    final int columnId,
                                    @NonNull final ReferrerTracker referrer) {

        // All later lookups are made under this root, so the ids only need to be unique inside the
        // bar.
        bottomBarView = parentView.findViewById(R.id.constraint_layout_subscribe_column_bottom_bar);
        subscribeHandler = referrer;

        couponContainer = bottomBarView.findViewById(R.id.frame_layout_best_available_coupon_or_get_coupon);

        bestCouponLayout = bottomBarView.findViewById(R.id.constraint_layout_best_available_coupon);
        getCouponLayout = bottomBarView.findViewById(R.id.constraint_layout_get_coupon);
        bestCouponAmount = bottomBarView.findViewById(R.id.text_view_best_available_coupon_amount);

        final RecyclerView recyclerView = bottomBarView.findViewById(R.id.recycler_view_subscribe_column);
        // Row content and type change with each setData, so the list is not declared fixed-size;
        // the LinearLayoutManager defaults to vertical.
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter-wide showBenefit is fixed to false here, so PRE_SELL and NORMAL_SELL holders
        // are built without it; the per-item benefit flag still comes from each
        // SubscribeColumnItem.
        columnAdapter = new SubscribeColumnAdapter(false, columnId, referrer);
        recyclerView.setAdapter(columnAdapter);
    }

    /**
     * Checks only the first coupon, because that is the one whose amount is displayed; a list
     * whose first entry has a null coupon counts as no coupon even if later entries are valid.
     */
    private boolean hasValidCoupon(final List<UserCoupon> couponList) {
        return !ListUtils.isEmpty(couponList)
                && couponList.get(0) != null
                && couponList.get(0).getCoupon() != null
                && couponList.get(0).getCoupon().getAmount() != null;
    }

    /**
     * Subscribed presale courses and all unsubscribed courses show the bar, while a subscribed
     * regular course or a null sell hides it. The column is always null here, so showBottomBar
     * only ever takes its branches without a column.
     */
    public void updateColumn(Course2 sell, List<UserCoupon> sellCouponList, boolean needShowSellCoupon) {
        if (sell != null) {
            if (BooleanUtils.valueOrFalse(sell.getIsSubscribed())) {
                if (BooleanUtils.valueOrFalse(sell.getIsPresell())) {
                    showBottomBar(true, sell, sellCouponList, needShowSellCoupon, null, null, false, false);
                } else {
                    showBottomBar(false, null, null, false, null, null, false, false);
                }
            } else {
                showBottomBar(true, sell, sellCouponList, needShowSellCoupon, null, null, false, false);
            }
        } else {
            // 没有课程数据时隐藏底栏
            showBottomBar(false, null, null, false, null, null, false, false);
        }
    }

    /**
     * 可带栏目的底栏显示
     */
    public void showBottomBar(boolean needShow, Course2 sell, List<UserCoupon> sellCouponList, boolean needShowSellCoupon,
                              Course column, List<UserCoupon> columnCouponList, boolean needShowColumnCoupon,
                              boolean showColumnBenefit) {
        // A null sell hides the bar even when needShow is true, so the adapter only ever receives
        // a non-null sell from this method.
        if (needShow && sell != null) {
            bottomBarView.setVisibility(View.VISIBLE);

            // A subscribed sell or subscribed column shows no coupon. An unsubscribed column on
            // sale shows column coupons when showColumnBenefit is set, and sell coupons otherwise.
            // An unsubscribed column that is not on sale always offers column coupons. Without a
            // column, only an on-sale sell gets its coupons.
            if (BooleanUtils.valueOrFalse(sell.getIsSubscribed())) {
                // 已经订阅
                showCoupon(false, null);
            } else if (column != null) {
                if (BooleanUtils.valueOrFalse(column.isSubscribed())) {
                    // 订阅某栏目
                    showCoupon(false, null);
                } else if (!SellStatusHelper.isFinished(sell)
                        && SellStatusHelper.isOnSale(sell)) {
                    // 未订阅，未结束，销售中
                    if (showColumnBenefit) {
                        // 有带栏目的福利
                        showCoupon(needShowColumnCoupon, columnCouponList);
                    } else {
                        // 无福利，展示不带栏目优惠券
                        showCoupon(needShowSellCoupon, sellCouponList);
                    }
                } else {
                    // 未订阅，销售不可订阅，带栏目
                    showCoupon(needShowColumnCoupon, columnCouponList);
                }
            } else if (!SellStatusHelper.isFinished(sell)
                    && SellStatusHelper.isOnSale(sell)) {
                // 未订阅，未结束，销售中
                showCoupon(needShowSellCoupon, sellCouponList);
            } else {
                // Finished or full courses without a column get no coupon strip.
                showCoupon(false, null);
            }

            // The list row is rebuilt from the same inputs right after the coupon strip, so both
            // reflect one state.
            columnAdapter.setData(sell, column, showColumnBenefit);

            // Fades from the current alpha to fully opaque over 500 ms, for example from 0.4 to 1;
            // this holder never lowers alpha itself, and hiding only changes visibility.
            if (bottomBarView.getAlpha() < 1) {
                ObjectAnimator.ofFloat(bottomBarView, "alpha", bottomBarView.getAlpha(), 1).setDuration(500).start();
            }

        } else {
            bottomBarView.setVisibility(View.GONE);
        }
    }

    /**
     * needShow takes priority over the list: when it is true the get-coupon prompt appears even if
     * the list holds a valid coupon. Otherwise the first valid coupon's amount is shown, and with
     * neither the whole container is removed.
     */
    private void showCoupon(boolean needShow, List<UserCoupon> couponList) {
        if (needShow) {
            couponContainer.setVisibility(View.VISIBLE);
            getCouponLayout.setVisibility(View.VISIBLE);
            bestCouponLayout.setVisibility(View.GONE);

            // Exposure is reported on every call that reaches this branch, and each call replaces
            // the click listener rather than adding another one.
            ExposureEvents.trackView(getCouponLayout, subscribeHandler);
            getCouponLayout.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    // The click only posts a CouponConfig event on RxBus, so what happens next is
                    // left to subscribers of that event type.
                    RxBus.post(new CouponConfig(false));
                }
            });
            bestCouponAmount.setText("--元");

        } else if (hasValidCoupon(couponList)) {
            couponContainer.setVisibility(View.VISIBLE);
            getCouponLayout.setVisibility(View.GONE);
            bestCouponLayout.setVisibility(View.VISIBLE);

            // Drops the listener set by an earlier needShow call, so the prompt no longer posts
            // coupon events.
            getCouponLayout.setOnClickListener(null);
            // The amount goes through PriceFormatter and gets the currency unit appended.
            bestCouponAmount.setText(String.format("%s元", PriceFormatter.formatPrice(couponList.get(0).getCoupon().getAmount())));
        } else {
            couponContainer.setVisibility(View.GONE);
        }
    }
}
