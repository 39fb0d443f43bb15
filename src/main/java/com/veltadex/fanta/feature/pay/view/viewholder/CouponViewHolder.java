/*
 * Binds one coupon row: the template name in corner brackets, the amount turned from cents into a
 * compact price, the validity range, an optional description and the radio state. A click posts a
 * CouponSelection holding this coupon and the id passed to the constructor, for the listening
 * dialog to match.
 */
package com.veltadex.fanta.feature.pay.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.typeface.TypefaceHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.pay.model.event.CouponSelection;

import java.util.Locale;

public final class CouponViewHolder extends BaseRecyclerHolder {

    private final int sourcePageId;

    private final View couponLayout;
    private final RadioButton radioButton;
    private final TextView nameView;
    private final TextView valueView;
    private final TextView validityView;
    private final TextView scopeView;

    public CouponViewHolder(
            View itemView,
            int sourcePageId
    ) {
        super(itemView);
        this.sourcePageId = sourcePageId;

        couponLayout = findView(R.id.coupon_layout);
        radioButton = (RadioButton) findView(R.id.radio_button);
        nameView = (TextView) couponLayout.findViewById(R.id.text_view_coupon_name);
        valueView = (TextView) couponLayout.findViewById(R.id.text_view_coupon_value);
        validityView = (TextView) couponLayout.findViewById(R.id.text_view_coupon_validity);
        scopeView = (TextView) couponLayout.findViewById(R.id.text_view_coupon_scope);
    }

    public void bind(@NonNull final UserCoupon userCoupon, final boolean chosen) {
        CouponTemplate couponTemplate = userCoupon.getCoupon();
        nameView.setText(String.format(
                Locale.getDefault(),
                "「%s」",
                formatName(couponTemplate)
        ));
        TypefaceHelper.apply(valueView, "helvetica-neue-bold.ttf");
        valueView.setText(formatValue(couponTemplate));

        // Every field is set on each bind, including empty text and GONE visibility, so a recycled
        // row never keeps the previous coupon's content.
        bindValidity(validityView, userCoupon);
        if (!TextUtils.isEmpty(couponTemplate.getDescription())) {
            scopeView.setVisibility(View.VISIBLE);
            scopeView.setText(couponTemplate.getDescription());
        } else {
            scopeView.setVisibility(View.GONE);
            scopeView.setText(null);
        }

        radioButton.setChecked(chosen);
        // The listener is replaced on every bind so a recycled row posts the coupon it currently
        // shows.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int hash, View v) {
                RxBus.post(new CouponSelection(sourcePageId, userCoupon));
            }
        });
    }

    private void bindValidity(TextView textView, @NonNull UserCoupon userCoupon) {
        String beginTimeRaw = userCoupon.getDateStart();
        String endTimeRaw = userCoupon.getDateEnd();

        String description = "";
        // Both dates must be present; if either is empty the row shows no range. Each date keeps
        // only its day part, going from the pattern yyyy-MM-dd'T'HH:mm:ss to yyyy-MM-dd.
        if (!TextUtils.isEmpty(beginTimeRaw) && !TextUtils.isEmpty(endTimeRaw)) {
            String beginTime = TimeUtil.reformatDate(beginTimeRaw, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
            String endTime = TimeUtil.reformatDate(endTimeRaw, "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd");
            description = String.format(Locale.getDefault(), "%s - %s", beginTime, endTime);
        }
        textView.setText(description);
    }

    private String formatName(@NonNull CouponTemplate couponTemplate) {
        // A null or empty name gives an empty string, so the row then shows empty brackets.
        if (!TextUtils.isEmpty(couponTemplate.getName())) {
            return couponTemplate.getName();
        }
        return "";
    }

    private String formatValue(@NonNull CouponTemplate couponTemplate) {
        // A null amount counts as zero. Whole amounts drop decimals, so 500 gives 5. Amounts
        // ending in zero keep one decimal, so 250 gives 2.5. Others keep two, so 1999 gives 19.99.
        // The decimal separator follows the default locale.
        int valueInCents = IntUtils.valueOrZero(couponTemplate.getAmount());
        if (valueInCents % 100 == 0) {
            return String.valueOf(valueInCents / 100);
        }
        if (valueInCents % 10 == 0) {
            return String.format(Locale.getDefault(), "%.1f", valueInCents / 100f);
        }
        return String.format(Locale.getDefault(), "%.2f", valueInCents / 100f);
    }

}
