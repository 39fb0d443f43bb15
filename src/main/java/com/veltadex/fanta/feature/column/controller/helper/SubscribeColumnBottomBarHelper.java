/*
 * Drives the subscribe-column bottom bar. The constructor finds the bar, its separate hint strip
 * and its coupon area in a parent view, and sets up a vertical RecyclerView backed by a
 * BottomBarAdapter. Every bind overload and both shorter updateBottomBar overloads end in the
 * six-argument updateBottomBar. That method uses the course's subscribed, presell, benefit,
 * finished and entrance state to decide whether the bar shows, which hint text appears, and
 * whether a claim-coupon button or the best coupon amount is shown. It then passes the course and
 * event list to the adapter and fades a partly transparent bar back in.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.api.network.model.Course;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.adapter.BottomBarAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;

import java.util.List;

/**
 * 功能描述：订阅专栏底部栏样式的管理类
 */
public final class SubscribeColumnBottomBarHelper {

    /**
     * Outer container; setting it GONE also hides the coupon area and the list, since both are
     * looked up inside it.
     */
    private final View bottomBarView;
    /**
     * Looked up from the parent view rather than from the bar, so it can be shown or hidden
     * independently of the bar.
     */
    private final View bottomBarHintLayout;
    private final TextView hintText;

    /**
     * Wraps both coupon layouts; it must be VISIBLE for either of them to appear.
     */
    private final FrameLayout couponContainer;
    private final ConstraintLayout bestCouponLayout;
    private final ConstraintLayout getCouponLayout;
    private final TextView bestCouponAmount;

    private final RecyclerView subscribeRecyclerView;

    private final BottomBarAdapter adapter;

    /**
     * Shared with the adapter and used for exposure tracking of the claim-coupon layout.
     */
    private final ReferrerTracker actionHost;

    /**
     * The parent view must contain both the bar and the hint layout; the coupon views and the list
     * are searched only inside the bar.
     */
    public SubscribeColumnBottomBarHelper(@NonNull View parentView, ReferrerTracker actionHost) {
        bottomBarView = parentView.findViewById(R.id.constraint_layout_subscribe_column_bottom_bar);
        bottomBarHintLayout = parentView.findViewById(R.id.constraint_layout_subscribe_column_bottom_bar_hint);
        this.actionHost = actionHost;
        hintText = bottomBarHintLayout.findViewById(R.id.text_view_subscribe_column_hint);

        couponContainer = bottomBarView.findViewById(R.id.frame_layout_best_available_coupon_or_get_coupon);
        bestCouponLayout = bottomBarView.findViewById(R.id.constraint_layout_best_available_coupon);
        getCouponLayout = bottomBarView.findViewById(R.id.constraint_layout_get_coupon);
        bestCouponAmount = bottomBarView.findViewById(R.id.text_view_best_available_coupon_amount);

        subscribeRecyclerView = bottomBarView.findViewById(R.id.recycler_view_subscribe_column);
        // False because the list's size may change when the adapter's data changes.
        subscribeRecyclerView.setHasFixedSize(false);
        subscribeRecyclerView.setLayoutManager(new LinearLayoutManager(parentView.getContext()));
        subscribeRecyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BottomBarAdapter(this.actionHost);
        subscribeRecyclerView.setAdapter(adapter);
    }

    /**
     * Checks only the first element: a list holding a coupon with an amount followed by a null
     * counts as valid, but a list starting with null does not; a null or empty list is false.
     */
    private boolean hasValidCoupon(List<UserCoupon> data) {
        // 有代金券
        return !ListUtils.isEmpty(data) && data.get(0) != null && data.get(0).getCoupon() != null && data.get(0).getCoupon().getAmount() != null;
    }

    /**
     * 更新付费课程底部栏，不强制展示底部区域
     */
    public void updateBottomBar(boolean shouldDisplayLayout, Course course, List<UserCoupon> couponList, boolean shouldGetCoupon) {
        // Passes forceUpdate as false and no event list, so a subscribed course that is not
        // presell ends with the bar hidden.
        updateBottomBar(shouldDisplayLayout, false, course, couponList, shouldGetCoupon, null);
    }

    /**
     * 更新付费课程底部栏
     */
    public void updateBottomBar(Course course, List<UserCoupon> couponList, boolean shouldGetCoupon) {
        // Always asks for display; whether the bar actually shows still depends on the course
        // state checked in the six-argument overload.
        updateBottomBar(true, false, course, couponList, shouldGetCoupon, null);
    }

    /**
     * 更新付费课程底部栏
     * <p>
     * shouldDisplayLayout 当前页面是否应该展示底部栏
     * forceUpdate 是否强制更新
     * course 专栏数据
     * couponList 拥有的代金券列表
     * shouldGetCoupon 需要领代金券
     * eventList 活动列表
     */
    @SuppressLint("SetTextI18n")
    public void updateBottomBar(boolean shouldDisplayLayout, boolean forceUpdate, Course course, List<UserCoupon> couponList, boolean shouldGetCoupon, List<Activity2> eventList) {
        // Hiding also clears the hint text, so a later display call does not show a stale message;
        // the course is never read on this path.
        if (!shouldDisplayLayout) {
            // 应该隐藏，那就隐藏
            bottomBarView.setVisibility(View.GONE);
            bottomBarHintLayout.setVisibility(View.GONE);
            hintText.setText(null);
            return;
        }
        // 应该显示，那就显示
        if (course == null) return;
        // Only a non-null course gets here; a null course returned just above and leaves every
        // view as the previous call set it.
        final boolean isSubscribed = ColumnItemChecks.isSubscribed(course);
        // A presell course counts as re-subscribable, so even a subscribed presell course keeps
        // the bar visible.
        final boolean shouldReSubscribe = BooleanUtils.valueOrFalse(course.getIsPresell());
        // 1. 已经购买了，但是可以更新了
        // 2. 没有买
        // 3. 强制更新
        if (forceUpdate || !isSubscribed || shouldReSubscribe) {
            // Example: subscribed true, presell false, forceUpdate false skips this block and
            // hides everything in the final else; with forceUpdate true the bar shows, the first
            // branch below hides the hint, and the adapter still gets new data.
            bottomBarView.setVisibility(View.VISIBLE);
            // 默认清空下之前的状态
            couponContainer.setVisibility(View.GONE);
            getCouponLayout.setVisibility(View.GONE);
            bestCouponLayout.setVisibility(View.GONE);
            getCouponLayout.setOnClickListener(null);
            bestCouponAmount.setText("--元");
            // This branch is reachable only through forceUpdate, because a subscribed course that
            // is not presell fails the other two conditions above.
            if (isSubscribed && !shouldReSubscribe) {
                // 已经购买了，但是不能更新了
                bottomBarHintLayout.setVisibility(View.GONE);
                hintText.setText(null);
            } else if (ColumnItemChecks.hasBenefit(course)
                    && ListUtils.isEmpty(course.getRenewalPackages())
                    && !ColumnItemChecks.isFinished(course)) {
                // 有福利、无续费套餐且未结束，不展示提示
                bottomBarHintLayout.setVisibility(View.GONE);
            } else if (!ColumnItemChecks.isFinished(course) && ColumnItemChecks.hasEntrance(course)) {
                // 没有买，专栏状态为未结束有名额
                if (hasValidCoupon(couponList) || shouldGetCoupon) {
                    //有代金券或者需要领优惠券
                    couponContainer.setVisibility(View.VISIBLE);
                    // Claiming takes priority: when shouldGetCoupon is true the claim layout shows
                    // even if the first owned coupon is also valid.
                    if (shouldGetCoupon) {
                        //需要领券，展示可领取优惠券
                        getCouponLayout.setVisibility(View.VISIBLE);
                        bestCouponLayout.setVisibility(View.GONE);
                        // Records an exposure each time this branch runs, not only on the first
                        // display.
                        ExposureEvents.trackView(getCouponLayout, actionHost);
                        getCouponLayout.setOnClickListener(new GKOnClickListener() {
                            @Override
                            protected void onClicked(final int id, final View v) {
                                // The click does nothing here except post a CouponConfig built
                                // with false on RxBus.
                                RxBus.post(new CouponConfig(false));
                            }
                        });
                        bestCouponAmount.setText("--元");
                    } else {
                        //否则展示已领取优惠券
                        getCouponLayout.setVisibility(View.GONE);
                        bestCouponLayout.setVisibility(View.VISIBLE);
                        getCouponLayout.setOnClickListener(null);
                        // Reached only when hasValidCoupon passed and shouldGetCoupon is false, so
                        // the first element, its coupon and its amount are all non-null here.
                        bestCouponAmount.setText(String.format("%s元", PriceFormatter.formatPrice(couponList.get(0).getCoupon().getAmount())));
                    }
                }
                // The hint stays hidden whether or not a coupon area was shown.
                bottomBarHintLayout.setVisibility(View.GONE);
                hintText.setText(null);
            } else if (ColumnItemChecks.getSemesterDate(course) != null) {
                // 期课
                bottomBarHintLayout.setVisibility(View.VISIBLE);
                // The earlier branch already caught unfinished courses that still have places, so
                // a course reaching here is finished or has no places, and one of the two texts is
                // always set.
                if (ColumnItemChecks.isFinished(course)) {
                    // 本期已经结束
                    hintText.setText("本期课程已结束，新一期开启报名啦～");
                } else if (!ColumnItemChecks.hasEntrance(course)) {
                    // 名额已经抢完了
                    hintText.setText("本期名额已抢完，新一期开启报名啦～");
                }
            } else if (ColumnItemChecks.isReserveSeries(course)) {
                // 预售系列
                if (ColumnItemChecks.isGoingSemester(course)) {
                    // 进行中的期课
                    bottomBarHintLayout.setVisibility(View.VISIBLE);
                    // Gives the same texts as the not-in-progress branch below, so isGoingSemester
                    // changes nothing that is visible here.
                    if (ColumnItemChecks.isFinished(course)) {
                        // 本期已经结束
                        hintText.setText("本期课程已结束");
                    } else if (!ColumnItemChecks.hasEntrance(course)) {
                        // 名额已经抢完了
                        hintText.setText("课程火爆，本期名额已抢完～");
                    }
                } else {
                    // 本期已经结束、名额已经抢完
                    bottomBarHintLayout.setVisibility(View.VISIBLE);
                    if (ColumnItemChecks.isFinished(course)) {
                        // 本期已经结束
                        hintText.setText("本期课程已结束");
                    } else if (!ColumnItemChecks.hasEntrance(course)) {
                        // 名额已经抢完了
                        hintText.setText("课程火爆，本期名额已抢完～");
                    }
                }
            } else if (ColumnItemChecks.isFinished(course)) {
                // 本期已经结束
                bottomBarHintLayout.setVisibility(View.VISIBLE);
                // Applies to courses that are neither semester nor reserve series; finished takes
                // precedence over having no places.
                hintText.setText("本期课程已结束");
            } else if (!ColumnItemChecks.hasEntrance(course)) {
                // 名额已经抢完了
                bottomBarHintLayout.setVisibility(View.VISIBLE);
                // Only an unfinished course reaches this point, and by the earlier branch it must
                // have no places, so this text is the last possible case.
                hintText.setText("课程火爆，本期名额已抢完～");
            }
            // Runs on every path where the bar is shown, including the force-updated subscribed
            // case.
            adapter.updateData(course, eventList);
            // Example: at alpha 0.4 the bar animates from 0.4 to 1 over 500 ms; at full opacity no
            // animator is created.
            if (bottomBarView.getAlpha() < 1f) {
                // 透明度未复原时，渐变复原
                ObjectAnimator.ofFloat(bottomBarView, "alpha", bottomBarView.getAlpha(), 1f).setDuration(500L).start();
            }
        } else {
            // 已经购买，并且不更新，那就隐藏
            bottomBarView.setVisibility(View.GONE);
            // Same reset as the hide path at the top of the method, including clearing the hint
            // text.
            bottomBarHintLayout.setVisibility(View.GONE);
            hintText.setText(null);
        }
    }

    /**
     * Same as the three-argument updateBottomBar, so display is always requested.
     */
    public void bind(Course course, List<UserCoupon> couponList, boolean shouldGetCoupon) {
        updateBottomBar(course, couponList, shouldGetCoupon);
    }

    /**
     * Uses the four-argument update, so forceUpdate stays false and no event list is passed.
     */
    public void bind(boolean shouldDisplayLayout, Course course, List<UserCoupon> couponList, boolean shouldGetCoupon) {
        updateBottomBar(shouldDisplayLayout, course, couponList, shouldGetCoupon);
    }

    /**
     * A null coupon flag counts as false.
     */
    public void bind(boolean shouldDisplayLayout, Course course, List<UserCoupon> couponList, Boolean shouldGetCoupon) {
        // The null check comes before unboxing, which would otherwise throw a
        // NullPointerException.
        updateBottomBar(shouldDisplayLayout, course, couponList, shouldGetCoupon != null && shouldGetCoupon);
    }


    /**
     * Another name for the three-argument update; it behaves like bind with the same arguments.
     */
    public void bindBottomBar(Course course, List<UserCoupon> couponList, boolean shouldGetCoupon) {
        updateBottomBar(course, couponList, shouldGetCoupon);
    }


    /**
     * Also delegates unchanged to the three-argument update.
     */
    public void bindSubscription(Course course, List<UserCoupon> couponList, boolean shouldGetCoupon) {
        updateBottomBar(course, couponList, shouldGetCoupon);
    }
}
