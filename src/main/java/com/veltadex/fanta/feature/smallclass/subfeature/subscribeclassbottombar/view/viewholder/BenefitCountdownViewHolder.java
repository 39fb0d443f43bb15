/*
 * Binds a price bar with an optional limited offer, shown either as a remaining quota or as a live
 * countdown, followed by the price, original price and a pay or enroll button. bindData cancels
 * any earlier timer, picks one of three offer layouts, and may start a one-second CountDownTimer.
 * That timer rewrites the end label, decrements the item's stored countdown and, when finished,
 * hides the offer labels and posts a TextWrapper. The button's click either posts a NameInfo plus
 * trackSubscribe's events, opens ChooseStudyModeDialogFragment, or falls back to trackSubscribe.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.event.NameInfo;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.pay.model.event.PaymentToken;
import com.veltadex.fanta.feature.pay.model.event.Remark;
import com.veltadex.fanta.feature.smallclass.model.CourseItem;
import com.veltadex.fanta.feature.smallclass.model2.TextWrapper;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;
import com.veltadex.fanta.feature.smallclass.view.dialogfragment.ChooseStudyModeDialogFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;

public class BenefitCountdownViewHolder extends BaseViewHolder {

    private final boolean isPaid;
    //优惠时机及优惠进度
    private final TextView benefitHint, benefitEndDate;
    //立即预课
    private final TextView subscribeColumnText;
    //实际价格及价格单位、原价
    private final TextView actualPrice, periodZh, price;
    //优惠名额
    private final TextView benefitRemainder;

    //倒计时
    private CountDownTimer countDownTimer;

    public BenefitCountdownViewHolder(View itemView, boolean paid) {
        super(itemView);
        this.isPaid = paid;
        this.benefitHint = findView(R.id.text_view_benefit_hint);
        this.benefitEndDate = findView(R.id.text_view_date_benefit_end);
        this.subscribeColumnText = findView(R.id.text_view_subscribe_column);
        this.actualPrice = findView(R.id.text_view_actual_price);
        this.periodZh = findView(R.id.text_view_period_zh);
        this.price = findView(R.id.text_view_price);
        this.benefitRemainder = findView(R.id.text_view_benefit_remainder);
    }

    /**
     * Does nothing when the view is null; the text setter below skips null the same way.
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
    public void bindData(@NonNull final SubscribeColumnItem item, int position, ReferrerTracker referrer) {
        // Stops a timer left from an earlier bind of this recycled holder; otherwise its ticks
        // would keep writing another item's countdown into benefitEndDate, and its finish would
        // still post a TextWrapper.
        if(countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // 动态商品优惠剩余时机、剩余人数及优惠结束日期
        if (IntUtils.valueOrZero(item.getSalePrice()) > 0) {
            // Quota layout: a positive sale price is shown as the remaining quota number and takes
            // priority over any countdown, so the end-date label stays hidden.
            this.setViewVisibility(benefitHint, View.VISIBLE);
            this.setViewVisibility(benefitRemainder, View.VISIBLE);
            this.setViewVisibility(benefitEndDate, View.GONE);
            setViewText(benefitRemainder, String.format("优惠名额仅剩%s", item.getSalePrice()));
        } else if (IntUtils.valueOrZero(item.getDiscountPrice()) > 0 && IntUtils.valueOrZero(item.getSell().getBenefitCountdown()) > 0) {
            // Countdown layout: requires both a positive discount price and a positive countdown
            // in seconds from the sell course.
            this.setViewVisibility(benefitHint, View.VISIBLE);
            this.setViewVisibility(benefitRemainder, View.GONE);
            this.setViewVisibility(benefitEndDate, View.VISIBLE);
            // The label is set before the timer starts; for example, 5400 s gives 5400 / 3600 = 1,
            // shown as 1小时.
            setViewText(benefitEndDate, String.format("优惠仅剩%s", formatDuration(item.getSell().getBenefitCountdown())));

            // Counts the stored seconds down in one-second ticks. The long literal keeps the
            // millisecond product out of int range limits; for example, 3,000,000 s becomes
            // 3,000,000,000 ms.
            countDownTimer = new CountDownTimer(item.getSell().getBenefitCountdown() * 1000L, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    setViewText(benefitEndDate, String.format("优惠仅剩%s", formatDuration(millisUntilFinished / 1000)));
                    // Each tick also lowers the item's own countdown by one and stops at zero, so
                    // a later bind of the same item starts its timer from about the time left.
                    Course2 course2 = item.getSell();
                    if (course2 != null && IntUtils.valueOrZero(course2.getBenefitCountdown()) > 0) {
                        course2.setBenefitCountdown(IntUtils.valueOrZero(course2.getBenefitCountdown()) - 1);
                    }
                }

                @Override
                public void onFinish() {
                    // benefitHint stays visible after the countdown ends; only the two detail
                    // labels are hidden, and a TextWrapper with the subtitle signals the end on
                    // RxBus.
                    setViewVisibility(benefitRemainder, View.GONE);
                    setViewVisibility(benefitEndDate, View.GONE);
                    //倒计时结束后发出通知
                    TextWrapper textWrapper = new TextWrapper(item.getSubtitle());
                    RxBus.post(textWrapper);
                }
            };
            countDownTimer.start();
        } else {
            //无优惠
            this.setViewVisibility(benefitHint, View.GONE);
            this.setViewVisibility(benefitRemainder, View.GONE);
            this.setViewVisibility(benefitEndDate, View.GONE);
        }

        // The shown price comes from getCount with a ¥ prefix, and the unit is the amount text
        // after a slash.
        actualPrice.setText(String.format("¥%s", PriceFormatter.formatPrice(item.getCount())));
        periodZh.setText(String.format("/%s", item.getAmountText()));

        if (item.getOriginalPrice() != null) {
            this.setViewVisibility(price, View.VISIBLE);
            this.setViewText(price, String.format("%s", PriceFormatter.formatPrice(item.getOriginalPrice())));
        } else {
            this.setViewVisibility(price, View.GONE);
        }

        this.setViewText(subscribeColumnText, isPaid ? "去支付" : "立即报名");

        if (subscribeColumnText != null) {
            ExposureEvents.trackView(subscribeColumnText, referrer);
            subscribeColumnText.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position1, View v) {
                    if (isPaid) {
                        RxBus.post(new NameInfo("ChooseStudyModeDialogFragment"));
                        trackSubscribe(item, referrer);
                    } else if (item.getSell() != null && item.getColumn() != null) {
                        // Unpaid with both sell and column: opens the study-mode dialog with the
                        // position captured at bind time, not the listener's position1, and posts
                        // no payment event.
                        ChooseStudyModeDialogFragment.newInstance(position, new CourseItem(item.getColumn(), item.getSell(), item.isBenefit()))
                                .postEvent("ChooseStudyModeDialogFragment");
                    } else {
                        trackSubscribe(item, referrer);
                    }
                }
            });
        }
    }

    /**
     * 发起支付并打点
     */
    private void trackSubscribe(@NonNull SubscribeColumnItem item, ReferrerTracker referrer) {
        // The subtitle takes priority: a non-null subtitle posts a PaymentToken, otherwise a
        // non-null price text posts a Remark, and with both null nothing is posted.
        String subtitle = item.getSubtitle();
        String priceText = item.getPriceText();
        if (subtitle != null) {
            PaymentToken paymentToken = new PaymentToken(subtitle);
            RxBus.post(paymentToken);
        } else if (priceText != null) {
            Remark remark = new Remark(priceText);
            RxBus.post(remark);
        }
        //点击立即预课
        if (referrer != null) {
            if ("售卖页".equals(referrer.getViewScene())) {
                TestinAnalytics.getInstance().track(String.format("click_subscribe_class_%s", subtitle));
            }
        }

        // This is independent of the scene check, so any non-empty source category adds a second
        // event and one click can send both.
        if (referrer != null) {
            if (!TextUtils.isEmpty(referrer.getFromCategory())) {
                TestinAnalytics.getInstance().track("click_subscribe_class_from_knowledge_category");
            }
        }
    }

    /**
     * Returns the timer from the latest countdown bind, or null if that bind took another branch;
     * a finished timer is still returned.
     */
    public CountDownTimer getCountDownTimer() {
        return countDownTimer;
    }

    /**
     * 格式化时间，总共支持到天
     */
    private String formatDuration(long seconds) {
        // Keeps only the largest whole unit and truncates the rest: 90,000 s is 1天, 7,199 s is
        // 1小时, 119 s is 1分钟, and anything under 60 s, including 0, is shown in 秒.
        if (seconds >= 60 * 60 * 24) {
            return seconds / (60 * 60 * 24) + "天";
        } else if (seconds >= 60 * 60) {
            return seconds / (60 * 60) + "小时";
        } else if (seconds >= 60) {
            return seconds / 60 + "分钟";
        }
        return seconds + "秒";
    }
}
