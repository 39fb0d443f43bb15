/*
 * Binds a purchase-bar row with the current price, its period, an optional original price and at
 * most one promotion hint, and makes the subscribe button post a payment Reference on the RxBus.
 * Each bind picks the hint. A positive remaining-places count wins; otherwise a positive quota and
 * countdown start a CountDownTimer that rewrites the label each second and decrements the item's
 * stored countdown. The timer is the holder's only mutable state, and bind cancels any previous
 * one first. Several views are null-checked, so layouts that omit them still bind.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.MessageEvent;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.view.fragment.ColumnSampleListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.third.testinabtesting.TestinAnalytics;

/**
 * Also the base class of ExpiredPriceViewHolder, NormalPriceViewHolder and PurchaseItemViewHolder,
 * so any change to bind reaches all three.
 */
public class CountDownPriceViewHolder extends SubscribeBarViewHolder {

    private final TextView sampleActivityEntrance;
    /**
     * actualPriceText and periodText are used without null checks, so every layout bound by this
     * holder or its subclasses must contain them.
     */
    private final TextView actualPriceText;
    private final TextView periodText;
    private final TextView priceText;
    private final TextView benefitHintText;
    private final TextView benefitRemainderText;
    private final TextView benefitEndDateText;
    private final TextView subscribeColumnButton;

    /**
     * Timer for the countdown now shown, or null when the bound item has none; replaced on each
     * bind.
     */
    private CountDownTimer countDownTimer;

    public CountDownPriceViewHolder(View itemView) {
        super(itemView);
        sampleActivityEntrance = findView(R.id.text_view_sample_activity_list_entrance);
        actualPriceText = findView(R.id.text_view_actual_price);
        periodText = findView(R.id.text_view_period_zh);
        priceText = findView(R.id.text_view_price);
        benefitHintText = findView(R.id.text_view_benefit_hint);
        benefitRemainderText = findView(R.id.text_view_benefit_remainder);
        benefitEndDateText = findView(R.id.text_view_date_benefit_end);
        subscribeColumnButton = findView(R.id.text_view_subscribe_column);
    }

    /**
     * Null-tolerant setters let the same bind code work with layouts that omit some views.
     */
    private void setViewVisibility(TextView textView, int visibility) {
        if (textView != null) {
            textView.setVisibility(visibility);
        }
    }

    private void setViewText(TextView textView, CharSequence text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        if (sampleActivityEntrance != null) {
            ExposureEvents.trackView(sampleActivityEntrance, tracker);
            sampleActivityEntrance.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    final String seriesId = item.getSubtitle();
                    if (seriesId != null) {
                        ColumnSampleListFragment.newInstance(seriesId, null).postEventWithoutContext();
                    }
                }
            });
        }
        // 权益价格
        actualPriceText.setText(String.format("¥%s", PriceFormatter.formatPrice(item.getPrice())));
        // 周期
        periodText.setText(String.format("/%s", item.getBenefitText()));
        // 原价
        if (item.getCount() != null) {
            // getCount is shown as the original price, formatted like the actual price but without
            // the currency prefix.
            setViewVisibility(priceText, View.VISIBLE);
            setViewText(priceText, String.format("%s", PriceFormatter.formatPrice(item.getCount())));
        } else {
            setViewVisibility(priceText, View.GONE);
        }
        // 权益提示部分
        if (countDownTimer != null) {
            // Cancelling before choosing a hint keeps a recycled holder's old timer from rewriting
            // the countdown label for the previous item.
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // A positive remaining-places count takes precedence over the countdown, even when both
        // are set.
        if (IntUtils.valueOrZero(item.getRemaining()) > 0) {
            // 1. 名额限制
            setViewVisibility(benefitHintText, View.VISIBLE);
            setViewVisibility(benefitRemainderText, View.VISIBLE);
            setViewVisibility(benefitEndDateText, View.GONE);

            setViewText(
                    benefitRemainderText, String.format("优惠名额仅剩%s", item.getRemaining())
            );
        } else if (IntUtils.valueOrZero(item.getQuota()) > 0 &&
                IntUtils.valueOrZero(item.getColumn().getBenefitCountdown()) > 0) {
            // Reached only when remaining is not positive. The quota check short-circuits first,
            // so getColumn() is dereferenced, and must be non-null, only once quota is positive.
            setViewVisibility(benefitHintText, View.VISIBLE);
            setViewVisibility(benefitRemainderText, View.GONE);
            setViewVisibility(benefitEndDateText, View.VISIBLE);
            setViewText(
                    benefitEndDateText, String.format(
                            "优惠仅剩%s", formatDuration(item.getColumn().getBenefitCountdown())
                    )
            );
            // 开始倒计时
            countDownTimer = new CountDownTimer(item.getColumn().getBenefitCountdown() * 1000L, 1000L) {
                // Runs about once per second for countdown seconds. The label shows whole seconds
                // left: 125000 ms gives 125, which formatDuration turns into 2 minutes.
                @Override
                public void onTick(long millisUntilFinished) {
                    setViewText(
                            benefitEndDateText, String.format(
                                    "优惠仅剩%s", formatDuration(millisUntilFinished / 1000)
                            )
                    );
                    // Decrementing the stored countdown each tick keeps it near the time left, so
                    // a later bind restarts from there rather than the full value. It is never
                    // taken below zero here.
                    Course course = item.getColumn();
                    if (course != null) {
                        if (IntUtils.valueOrZero(course.getBenefitCountdown()) > 0) {
                            course.setBenefitCountdown(IntUtils.valueOrZero(course.getBenefitCountdown()) - 1);
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The hint label stays visible and only the two detail labels are hidden. The
                    // bus event carrying the subtitle lets listeners react to the countdown
                    // finishing.
                    setViewVisibility(benefitRemainderText, View.GONE);
                    setViewVisibility(benefitEndDateText, View.GONE);
                    RxBus.post(new MessageEvent(item.getSubtitle()));
                }
            };
            countDownTimer.start();
        } else {
            setViewVisibility(benefitHintText, View.GONE);
            setViewVisibility(benefitRemainderText, View.GONE);
            setViewVisibility(benefitEndDateText, View.GONE);
        }
        // 订阅按钮
        if (subscribeColumnButton != null) {
            ExposureEvents.trackView(subscribeColumnButton, tracker);
            subscribeColumnButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // The subtitle is posted as the course id in a Reference. A null subtitle
                    // posts nothing, but the analytics checks below still run.
                    final String courseId = item.getSubtitle();
                    if (courseId != null) {
                        RxBus.post(new Reference(courseId));
                    }

                    // Two independent analytics events: one when the view scene equals the fixed
                    // string, one when a category is set. Both may fire on one tap, and a null
                    // tracker skips both.
                    if (tracker != null && "售卖页".equals(tracker.getViewScene())) {
                        TestinAnalytics.getInstance().track("subscribe_column_page_click_subscribe");
                    }

                    if (tracker != null && !TextUtils.isEmpty(tracker.getFromCategory())) {
                        TestinAnalytics.getInstance().track("click_subscribe_column_from_knowledge_category");
                    }
                }
            });
        }
    }

    /**
     * Exposes the running timer, or null, so owning code can reach it outside bind.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * Picks the largest whole unit by integer division and drops the remainder: 90061 s gives 1
     * day, 7200 gives 2 hours, 3599 gives 59 minutes and 45 stays 45 seconds.
     */
    private String formatDuration(long seconds) {
        if (seconds >= 60 * 60 * 24) {
            return (seconds / (60 * 60 * 24)) + "天";
        }
        if (seconds >= 60 * 60) {
            return (seconds / (60 * 60)) + "小时";
        }
        if (seconds >= 60) {
            return (seconds / 60) + "分钟";
        }
        return seconds + "秒";
    }

}
