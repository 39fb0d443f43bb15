/*
 * Drives a course page's bottom bar, which holds a coupon area, a sample-reading entrance with a
 * divider, and a subscribe button, all looked up once from the root view. bindCourse and
 * bindCourseBar reset each of these views on every call, so the bar can be rebound as course,
 * coupon and sample data arrive. A hidden bar has its alpha set to 0, and a later bind with data
 * fades it back in over 500 ms. Clicks become RxBus events, fragment openings or analytics calls.
 * The coupon and subscribe views are passed to ExposureEvents.trackView with the page source on
 * every bind.
 */
package com.veltadex.fanta.feature.coursera.controller.helper;

import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraDetailFragment;
import com.veltadex.fanta.feature.coursera.view.fragment.CourseraSamplesFragment;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.third.testinabtesting.TestinAnalytics;

import java.util.List;

public final class CourseBottomBar {

    /**
     * The bar root; its alpha serves as the shown or hidden state that the fade-in check reads.
     */
    private final View bottomBar;
    /**
     * Parent of the two coupon layouts, of which at most one is visible; hiding it hides both.
     */
    private final FrameLayout couponContainer;
    private final ConstraintLayout bestCouponLayout;
    private final ConstraintLayout getCouponLayout;
    private final TextView couponAmountView;
    private final TextView sampleListEntrance;
    private final TextView subscribeButton;
    private final ImageView splitLine;
    /**
     * Passed to every trackView call and read by the subscribe click handlers to choose analytics
     * events; it may be null, which those handlers check.
     */
    private final ReferrerTracker pageSource;

    /**
     * The bar id must exist under rootView, because every child lookup is done on the bar itself
     * and a missing bar would throw right here.
     */
    public CourseBottomBar(@NonNull final View rootView,
                           final ReferrerTracker pageSource) {
        this.pageSource = pageSource;
        bottomBar = rootView.findViewById(R.id.constraint_layout_subscribe_course_bottom_bar);
        couponContainer = (FrameLayout) bottomBar.findViewById(R.id.frame_layout_best_available_coupon_or_get_coupon);
        bestCouponLayout = (ConstraintLayout) bottomBar.findViewById(R.id.constraint_layout_best_available_coupon);
        getCouponLayout = (ConstraintLayout) bottomBar.findViewById(R.id.constraint_layout_get_coupon);
        couponAmountView = (TextView) bottomBar.findViewById(R.id.text_view_best_available_coupon_amount);
        sampleListEntrance = (TextView) bottomBar.findViewById(R.id.text_view_course_sample_list_entrance);
        subscribeButton = (TextView) bottomBar.findViewById(R.id.text_view_subscribe_course);
        splitLine = (ImageView) bottomBar.findViewById(R.id.image_view_split_line);
    }

    /**
     * Only the first entry is treated as the best coupon, and it counts only if the entry, its
     * coupon and the coupon's amount are all non-null. A null or empty list gives false. This
     * check is what lets the best-coupon branches call get(0).getCoupon().getAmount() without
     * hitting a null.
     */
    private boolean hasAvailableCoupon(final List<UserCoupon> availableCouponList) {
        return !ListUtils.isEmpty(availableCouponList)
                && null != availableCouponList.get(0)
                && null != availableCouponList.get(0).getCoupon()
                && null != availableCouponList.get(0).getCoupon().getAmount();
    }

    /**
     * Every view is reset on each call, so listeners or text left over from an earlier course do
     * not remain. Example: a subscribed course with two samples hides the coupon area, shows the
     * sample entrance and divider, and labels the button "进入课程", which opens the detail fragment.
     */
    public void bindCourse(final Course course,
                           final List<UserCoupon> availableCouponList,
                           final boolean shouldShowGetCoupon,
                           final List<CourseArticleDetail> courseSampleList) {
        // With no course yet, everything is hidden, all listeners are cleared and the bar becomes
        // fully transparent, so a later call with a course fades it in.
        if (null == course) {
            // 不显示优惠券信息
            couponContainer.setVisibility(View.GONE);
            getCouponLayout.setVisibility(View.GONE);
            bestCouponLayout.setVisibility(View.GONE);
            ExposureEvents.trackView(getCouponLayout, pageSource);
            getCouponLayout.setOnClickListener(null);
            couponAmountView.setText("--元");

            // 不显示课程赠文
            sampleListEntrance.setVisibility(View.GONE);
            ExposureEvents.trackView(sampleListEntrance, pageSource);
            sampleListEntrance.setOnClickListener(null);

            // 不显示订阅按钮
            subscribeButton.setVisibility(View.GONE);
            subscribeButton.setText(null);
            ExposureEvents.trackView(subscribeButton, pageSource);
            subscribeButton.setOnClickListener(null);

            // 不显示分割线
            splitLine.setVisibility(View.GONE);

            // 底栏设为全透明
            bottomBar.setAlpha(0f);
        } else {
            // A null subscription flag counts as not subscribed.
            final boolean isSubscribed = BooleanUtils.valueOrFalse(course.isSubscribed());
            if (isSubscribed) {
                // 不显示优惠券信息
                couponContainer.setVisibility(View.GONE);
                getCouponLayout.setVisibility(View.GONE);
                bestCouponLayout.setVisibility(View.GONE);
                ExposureEvents.trackView(getCouponLayout, pageSource);
                getCouponLayout.setOnClickListener(null);
                couponAmountView.setText("--元");
            } else {
                // The coupon area appears only for an unsubscribed course that either has a usable
                // first coupon or should offer coupon claiming.
                if (!hasAvailableCoupon(availableCouponList) && !shouldShowGetCoupon) {
                    // 不显示优惠券信息
                    couponContainer.setVisibility(View.GONE);
                    getCouponLayout.setVisibility(View.GONE);
                    bestCouponLayout.setVisibility(View.GONE);
                    ExposureEvents.trackView(getCouponLayout, pageSource);
                    getCouponLayout.setOnClickListener(null);
                    couponAmountView.setText("--元");
                } else {
                    // 显示优惠券信息
                    couponContainer.setVisibility(View.VISIBLE);
                    // Claiming wins: when shouldShowGetCoupon is true the claim layout is shown
                    // even if a usable coupon exists, and clicking it posts CouponConfig(false).
                    if (shouldShowGetCoupon) {
                        // 显示领取优惠券信息
                        getCouponLayout.setVisibility(View.VISIBLE);
                        bestCouponLayout.setVisibility(View.GONE);
                        ExposureEvents.trackView(getCouponLayout, pageSource);
                        getCouponLayout.setOnClickListener(new GKOnClickListener() {
                            @Override
                            protected void onClicked(int id, View view) {
                                RxBus.post(new CouponConfig(false));
                            }
                        });
                        couponAmountView.setText("--元");
                    } else {
                        // 显示最优可用优惠券信息
                        getCouponLayout.setVisibility(View.GONE);
                        bestCouponLayout.setVisibility(View.VISIBLE);
                        ExposureEvents.trackView(getCouponLayout, pageSource);
                        getCouponLayout.setOnClickListener(null);
                        // This branch is reached only when hasAvailableCoupon was true, so the
                        // amount is non-null; it is formatted by PriceFormatter and followed by
                        // "元".
                        couponAmountView.setText(String.format("%s元", PriceFormatter.formatPrice(availableCouponList.get(0).getCoupon().getAmount())));
                    }
                }
            }

            // 是否显示课程赠文
            if (ListUtils.isEmpty(courseSampleList)) {
                // 不显示课程赠文
                sampleListEntrance.setVisibility(View.GONE);
                // The divider is shown only together with the sample entrance, so both are hidden
                // when there are no samples.
                ExposureEvents.trackView(sampleListEntrance, pageSource);
                sampleListEntrance.setOnClickListener(null);
                splitLine.setVisibility(View.GONE);
            } else {
                // 显示课程赠文
                sampleListEntrance.setVisibility(View.VISIBLE);
                ExposureEvents.trackView(sampleListEntrance, pageSource);
                // The samples fragment opens only for a non-empty course id.
                sampleListEntrance.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // 如果 courseId 不为空，打开试读列表 Fragment
                        if (!TextUtils.isEmpty(course.getId())) {
                            CourseraSamplesFragment.newInstance(course.getId()).postEventWithoutContext();
                        }

                        // The analytics event fires even when the id is empty, in which case the
                        // id part of the event name is empty or "null".
                        TestinAnalytics.getInstance().track(String.format("click_preview_course_%s", course.getId()));
                    }
                });
                splitLine.setVisibility(View.VISIBLE);
            }

            // 是否显示订阅按钮
            subscribeButton.setVisibility(View.VISIBLE);
            // For a non-null course the button is always visible; only its label and its action
            // depend on subscription.
            if(isSubscribed){
                // 显示已订阅按钮
                subscribeButton.setText("进入课程");
                ExposureEvents.trackView(subscribeButton, pageSource);
                subscribeButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // 如果 courseId 不为空，打开详情 Fragment
                        if (!TextUtils.isEmpty(course.getId())) {
                            CourseraDetailFragment.newInstance(course.getId(), null, null).postEventWithoutContext();
                        }
                    }
                });
            }else{
                // 显示未订阅按钮
                subscribeButton.setText(String.format("订阅： ¥%s", PriceFormatter.formatPrice(course.getPrice())));
                ExposureEvents.trackView(subscribeButton, pageSource);
                // The click posts a Remark event with the course id, but only if that id is
                // non-empty. It then records the two subscribe events only when the page source's
                // view scene is "售卖页". It records the category event whenever the page source has
                // a non-empty from-category. A null pageSource skips both analytics checks.
                subscribeButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // 如果 courseId 不为空，发送订阅课程事件
                        if (!TextUtils.isEmpty(course.getId())) {
                            RxBus.post(new Remark(course.getId()));
                        }
                        if(pageSource != null){
                            if("售卖页".equals(pageSource.getViewScene())){
                                TestinAnalytics.getInstance().track("subscribe_coursera_page_click_subscribe"); // 订阅按钮点击
                                TestinAnalytics.getInstance().track(String.format("click_subscribe_course_%s", course.getId())); // 点击-订阅课程-课程id
                            }
                        }
                        // 从知识分类进入的
                        if(pageSource != null && !TextUtils.isEmpty(pageSource.getFromCategory())){
                            TestinAnalytics.getInstance().track("click_subscribe_course_from_knowledge_category");
                        }
                    }
                });
            }

            // 触发显示动画
            if (bottomBar.getAlpha() < 1f) {
                // The fade starts from the current alpha, so a bar hidden at 0 animates to 1 over
                // 500 ms, while an already opaque bar is left untouched on rebind.
                ObjectAnimator.ofFloat(bottomBar, "alpha", bottomBar.getAlpha(), 1f)
                        .setDuration(500).start();
            }
        }
    }

    /**
     * A variant without the sample entrance: the entrance and divider are always hidden. The bar
     * becomes visible only when isActivated is true and the course is unsubscribed. Its coupon
     * rules match those of bindCourse.
     */
    public void bindCourseBar(final boolean isActivated,
                              final Course course,
                              final List<UserCoupon> availableCouponList,
                              final boolean shouldShowGetCoupon) {
        // 不显示试读按钮
        sampleListEntrance.setVisibility(View.GONE);
        splitLine.setVisibility(View.GONE);
        // An inactive bar is treated like a missing course: everything is hidden and the bar is
        // made transparent.
        if (!isActivated || null == course) {
            // 不显示优惠券信息
            couponContainer.setVisibility(View.GONE);
            getCouponLayout.setVisibility(View.GONE);
            bestCouponLayout.setVisibility(View.GONE);
            ExposureEvents.trackView(getCouponLayout, pageSource);
            getCouponLayout.setOnClickListener(null);
            couponAmountView.setText("--元");

            // 不显示订阅按钮
            subscribeButton.setVisibility(View.GONE);
            subscribeButton.setText(null);
            ExposureEvents.trackView(subscribeButton, pageSource);
            subscribeButton.setOnClickListener(null);

            // 底栏设为全透明
            bottomBar.setAlpha(0f);
        } else {
            //是否订阅
            final boolean isSubscribed = BooleanUtils.valueOrFalse(course.isSubscribed());

            // Folds bindCourse's nested subscription and coupon checks into one condition with the
            // same outcome.
            if(!isSubscribed
                    && (hasAvailableCoupon(availableCouponList) || shouldShowGetCoupon)){
                // 显示优惠券信息
                couponContainer.setVisibility(View.VISIBLE);
                if (shouldShowGetCoupon) {
                    // 显示领取优惠券信息
                    getCouponLayout.setVisibility(View.VISIBLE);
                    bestCouponLayout.setVisibility(View.GONE);
                    ExposureEvents.trackView(getCouponLayout, pageSource);
                    getCouponLayout.setOnClickListener(new GKOnClickListener() {
                        @Override
                        protected void onClicked(int id, View view) {
                            RxBus.post(new CouponConfig(false));
                        }
                    });
                    couponAmountView.setText("--元");
                } else {
                    // 显示最优可用优惠券信息
                    getCouponLayout.setVisibility(View.GONE);
                    bestCouponLayout.setVisibility(View.VISIBLE);
                    ExposureEvents.trackView(getCouponLayout, pageSource);
                    getCouponLayout.setOnClickListener(null);
                    // Guarded by hasAvailableCoupon in the condition above, so the amount is
                    // non-null.
                    couponAmountView.setText(String.format("%s元", PriceFormatter.formatPrice(availableCouponList.get(0).getCoupon().getAmount())));
                }
            }else{
                // 不显示优惠券信息
                couponContainer.setVisibility(View.GONE);
                getCouponLayout.setVisibility(View.GONE);
                bestCouponLayout.setVisibility(View.GONE);
                ExposureEvents.trackView(getCouponLayout, pageSource);
                getCouponLayout.setOnClickListener(null);
                couponAmountView.setText("--元");
            }

            // 已订阅则不显示订阅按钮, 未订阅则显示
            if(isSubscribed){
                // 不显示订阅按钮
                subscribeButton.setVisibility(View.GONE);
                // Unlike bindCourse, a subscribed course gets no button here and the whole bar
                // goes transparent.
                subscribeButton.setText(null);
                ExposureEvents.trackView(subscribeButton, pageSource);
                subscribeButton.setOnClickListener(null);

                // 底栏设为全透明
                bottomBar.setAlpha(0f);
            }else{
                // 显示订阅按钮
                subscribeButton.setVisibility(View.VISIBLE);
                subscribeButton.setText(String.format("订阅： ¥%s", PriceFormatter.formatPrice(course.getPrice())));
                ExposureEvents.trackView(subscribeButton, pageSource);
                // Same click behaviour as the unsubscribed button in bindCourse.
                subscribeButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View view) {
                        // 如果 courseId 不为空，发送订阅课程事件
                        if (!TextUtils.isEmpty(course.getId())) {
                            RxBus.post(new Remark(course.getId()));
                        }
                        if(pageSource != null){
                            if("售卖页".equals(pageSource.getViewScene())){
                                TestinAnalytics.getInstance().track("subscribe_coursera_page_click_subscribe"); // 订阅按钮点击
                                TestinAnalytics.getInstance().track(String.format("click_subscribe_course_%s", course.getId())); // 点击-订阅课程-课程id
                            }
                        }
                        // 从知识分类进入的
                        if(pageSource != null && !TextUtils.isEmpty(pageSource.getFromCategory())){
                            TestinAnalytics.getInstance().track("click_subscribe_course_from_knowledge_category");
                        }
                    }
                });

                // 触发显示动画
                if (bottomBar.getAlpha() < 1f) {
                    // The fade-in happens only on this unsubscribed path; every other path leaves
                    // the bar at alpha 0.
                    ObjectAnimator.ofFloat(bottomBar, "alpha", bottomBar.getAlpha(), 1f)
                            .setDuration(500).start();
                }
            }
        }
    }
}
