/*
 * Binds a price bar for the course in the item's sell field and uses the course's benefit flag to
 * choose between an early-bird layout and a full-price layout. The early-bird layout shows the
 * discounted price, the original price, and either a remaining quota or a deadline. The full-price
 * layout hides those and shows the start date instead. The button click follows the same three
 * paths as BenefitCountdownViewHolder, but its payment event carries the course id.
 */
package com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.event.NameInfo;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.pay.model.event.PaymentToken;
import com.veltadex.fanta.feature.smallclass.model.CourseItem;
import com.veltadex.fanta.feature.smallclass.subfeature.subscribeclassbottombar.model.SubscribeColumnItem;
import com.veltadex.fanta.feature.smallclass.view.dialogfragment.ChooseStudyModeDialogFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;

public final class EarlyBirdViewHolder extends BaseViewHolder {

    /**
     * Fixed per holder; chooses both the button label and the click path.
     */
    private final boolean isPaid;
    //优惠时机
    private final TextView benefitHint;
    //立即预课
    private final TextView subscribeButton;
    //实际价格及价格单位、原价、开班日期
    private final TextView actualPrice, periodZh, price, dateStartText;
    //优惠截止日期、优惠名额
    private final TextView benefitEndDate, benefitRemainder;

    public EarlyBirdViewHolder(View itemView, boolean paid) {
        super(itemView);
        this.isPaid = paid;
        this.benefitHint = findView(R.id.text_view_benefit_hint);
        this.actualPrice = findView(R.id.text_view_actual_price);
        this.periodZh = findView(R.id.text_view_period_zh);
        this.price = findView(R.id.text_view_price);
        this.dateStartText = findView(R.id.text_view_date_start);
        this.benefitEndDate = findView(R.id.text_view_date_benefit_end);
        this.benefitRemainder = findView(R.id.text_view_benefit_remainder);
        this.subscribeButton = findView(R.id.text_view_subscribe_column);
    }

    @Override
    public void bindData(@NonNull final SubscribeColumnItem item, final int position,
                         final ReferrerTracker referrer) {
        // Read once and captured for the click listener; it must be non-null, since getIsBenefit
        // is called on it without a check.
        final Course2 course = item.getSell();
        // Both layouts set the visibility of every optional label, so a recycled holder never
        // keeps state from the other layout.
        if (BooleanUtils.valueOrFalse(course.getIsBenefit())) {
            //早鸟价
            benefitHint.setVisibility(View.VISIBLE);
            benefitHint.setText("早鸟价");
            actualPrice.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
            periodZh.setText(String.format("/%s", course.getPeriodZh()));
            price.setVisibility(View.VISIBLE);
            price.setText(String.format("%s", PriceFormatter.formatPrice(course.getPrice())));
            //日期信息仅在全价正常价格售卖时显示
            dateStartText.setVisibility(View.GONE);
            // Quota comes first: a positive remaining quota wins over the deadline. The deadline
            // needs both settings and its end date present; with neither, both labels are hidden.
            if (IntUtils.valueOrZero(course.getBenefitRemainder()) > 0) {
                benefitRemainder.setVisibility(View.VISIBLE);
                benefitEndDate.setVisibility(View.GONE);
                benefitRemainder.setText(String.format("优惠名额仅剩%s", course.getBenefitRemainder()));
            } else if (course.getSettings() != null && course.getSettings().getBenefitEndDate() != null) {
                benefitRemainder.setVisibility(View.GONE);
                benefitEndDate.setVisibility(View.VISIBLE);
                benefitEndDate.setText(String.format("%s截止", formatDate(course.getSettings().getBenefitEndDate())));
            } else {
                benefitRemainder.setVisibility(View.GONE);
                benefitEndDate.setVisibility(View.GONE);
            }
        } else {
            //无优惠，全价正常售卖
            benefitHint.setVisibility(View.GONE);
            actualPrice.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
            periodZh.setText(String.format("/%s", course.getPeriodZh()));
            price.setVisibility(View.GONE);
            dateStartText.setVisibility(View.VISIBLE);
            // The start date is shown as the short date followed by 开班, and the original price is
            // hidden because no discount applies.
            dateStartText.setText(String.format("%s开班", formatDate(course.getDateStart())));
            benefitRemainder.setVisibility(View.GONE);
            benefitEndDate.setVisibility(View.GONE);
        }

        subscribeButton.setText(isPaid ? "去支付" : "立即报名");

        ExposureEvents.trackView(subscribeButton, referrer);
        subscribeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int pos, View v) {
                if (isPaid) {
                    RxBus.post(new NameInfo("ChooseStudyModeDialogFragment"));
                    // The paid path passes the course captured at bind time, not a fresh getSell
                    // result.
                    trackSubscribe(course, referrer);
                } else if (item.getSell() != null && item.getColumn() != null) {
                    // Opens the study-mode dialog with the bind-time position; the listener's pos
                    // argument is not used.
                    ChooseStudyModeDialogFragment.newInstance(position, new CourseItem(item.getColumn(), item.getSell(), item.isBenefit()))
                            .postEvent("ChooseStudyModeDialogFragment");
                } else {
                    trackSubscribe(course, referrer);
                }
            }
        });
    }

    /**
     * 发起支付并打点
     */
    private void trackSubscribe(Course2 course2, ReferrerTracker referrer) {
        // A PaymentToken is posted only when the course id is non-null, but the analytics events
        // below are sent either way, and the scene event embeds the id.
        String objectId = course2.getId();
        if (objectId != null) {
            PaymentToken paymentToken = new PaymentToken(objectId);
            RxBus.post(paymentToken);
        }
        //点击立即预课
        if (referrer != null) {
            if ("售卖页".equals(referrer.getViewScene())) {
                TestinAnalytics.getInstance().track(String.format("click_subscribe_class_%s", objectId));
            }
        }

        // This is separate from the scene check, so one click may send both events.
        if (referrer != null) {
            if (!TextUtils.isEmpty(referrer.getFromCategory())) {
                TestinAnalytics.getInstance().track("click_subscribe_class_from_knowledge_category");
            }
        }
    }

    private String formatDate(String dateTime) {
        // Uses the same two input patterns as DateStartViewHolder, but M and d drop leading zeros.
        return TimeUtil.reformatDateWithFormats(dateTime, new String[]{"yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}, "M月d日");
    }

}
