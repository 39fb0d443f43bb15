/*
 * Binds the price row of a column purely from its Course and chooses one of three displays. A
 * course with a benefit and renewal packages shows a renewal price. A course whose benefit status
 * is "benefit" shows the benefit price with the original price and a remainder or end-date hint.
 * Any other course shows the plain price. Every branch sets the visibility of each hint and date
 * view, so a recycled holder keeps nothing from a previous course. The subscribe button posts a
 * Reference for the course id and records analytics events, with no timer involved.
 */
package com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.PriceOption;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.ColumnBottomItem;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.pay.model.event.Reference;
import com.veltadex.third.testinabtesting.TestinAnalytics;

public final class PriceInfoViewHolder extends SubscribeBarViewHolder {

    private final TextView benefitHintText;
    private final TextView actualPriceText;
    private final TextView periodText;
    private final TextView priceText;
    private final TextView startDateText;
    private final TextView benefitEndDateText;
    private final TextView benefitRemainderText;
    private final TextView subscribeColumnButton;

    public PriceInfoViewHolder(View itemView) {
        super(itemView);
        benefitHintText = findView(R.id.text_view_benefit_hint);
        actualPriceText = findView(R.id.text_view_actual_price);
        periodText = findView(R.id.text_view_period_zh);
        priceText = findView(R.id.text_view_price);
        startDateText = findView(R.id.text_view_date_start);
        benefitEndDateText = findView(R.id.text_view_date_benefit_end);
        benefitRemainderText = findView(R.id.text_view_benefit_remainder);
        subscribeColumnButton = findView(R.id.text_view_subscribe_column);
    }

    /**
     * course must be non-null, because every branch and the click handler dereference it.
     */
    @Override
    public void bind(@NonNull final ColumnBottomItem item, final ReferrerTracker tracker) {
        final Course course = item.getColumn();
        // The last renewal package supplies price and period. The non-empty check keeps index size
        // - 1 valid: three packages use index 2.
        if (ColumnItemChecks.hasBenefit(course) && !ListUtils.isEmpty(course.getRenewalPackages())) {
            // 权益价格，展示续费周期
            final PriceOption priceOption = course.getRenewalPackages().get(course.getRenewalPackages().size() - 1);
            benefitHintText.setVisibility(View.GONE);
            actualPriceText.setText(String.format("¥%s", PriceFormatter.formatPrice(priceOption.getActualPrice())));
            periodText.setText(String.format("/%s", priceOption.getDaysZh()));
            priceText.setVisibility(View.GONE);
            startDateText.setVisibility(View.VISIBLE);
            startDateText.setText(String.format("%s开班", formatDate(course.getDateStart())));
            benefitRemainderText.setVisibility(View.GONE);
            benefitEndDateText.setVisibility(View.GONE);
        } else if ("benefit".equals(course.getBenefitStatus())) {
            // 享受优惠
            benefitHintText.setVisibility(View.VISIBLE);
            // This fixed label is set only in this branch; the other branches hide the view, so
            // they need not reset its text.
            benefitHintText.setText("早鸟价");
            actualPriceText.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
            periodText.setText(String.format("/%s", course.getPeriodZh()));
            priceText.setVisibility(View.VISIBLE);
            // The undiscounted price appears beside the actual price only in the benefit branch.
            priceText.setText(String.format("%s", PriceFormatter.formatPrice(course.getPrice())));
            startDateText.setVisibility(View.GONE);
            // A positive remainder wins over the end date. With neither, both detail labels are
            // hidden.
            if (IntUtils.valueOrZero(course.getBenefitRemainder()) > 0) {
                benefitRemainderText.setVisibility(View.VISIBLE);
                benefitEndDateText.setVisibility(View.GONE);
                benefitRemainderText.setText(String.format("优惠名额仅剩%s", course.getBenefitRemainder()));
            } else if (course.getDateBenefitEnd() != null) {
                benefitRemainderText.setVisibility(View.GONE);
                benefitEndDateText.setVisibility(View.VISIBLE);
                // Shows the benefit end date from formatDate followed by a fixed suffix.
                benefitEndDateText.setText(String.format("%s截止", formatDate(course.getDateBenefitEnd())));
            } else {
                benefitRemainderText.setVisibility(View.GONE);
                benefitEndDateText.setVisibility(View.GONE);
            }
        } else {
            // 普通
            benefitHintText.setVisibility(View.GONE);
            actualPriceText.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
            periodText.setText(String.format("/%s", course.getPeriodZh()));
            priceText.setVisibility(View.GONE);
            startDateText.setVisibility(View.VISIBLE);
            // Same start-date line as the renewal branch.
            startDateText.setText(String.format("%s开班", formatDate(course.getDateStart())));
            benefitRemainderText.setVisibility(View.GONE);
            benefitEndDateText.setVisibility(View.GONE);
        }
        ExposureEvents.trackView(subscribeColumnButton, tracker);
        subscribeColumnButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Posts the course's own id, whereas CountDownPriceViewHolder and
                // PurchaseItemViewHolder post the item's subtitle.
                final String courseId = course.getId();
                if (courseId != null) {
                    RxBus.post(new Reference(courseId));
                }
                // These are the same two independent analytics checks as in
                // CountDownPriceViewHolder; a null tracker skips both.
                if (tracker != null && "售卖页".equals(tracker.getViewScene())) {
                    TestinAnalytics.getInstance().track("subscribe_column_page_click_subscribe");
                }

                if (tracker != null && !TextUtils.isEmpty(tracker.getFromCategory())) {
                    TestinAnalytics.getInstance().track("click_subscribe_column_from_knowledge_category");
                }
            }
        });
    }

    /**
     * Accepts timestamps with or without a six-digit fraction and renders month and day unpadded
     * (M, d), unlike the zero-padded MM and dd in StartDateViewHolder.
     */
    private String formatDate(String dateString) {
        return TimeUtil.reformatDateWithFormats(dateString, new String[]{
                "yyyy-MM-dd'T'HH:mm:ss.SSSSSSZ", "yyyy-MM-dd'T'HH:mm:ssZ"}, "M月d日");
    }

}
