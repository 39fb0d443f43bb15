/*
 * Fills one coupon row from a CouponTemplate: the name in corner brackets, the amount as a number
 * in a bold typeface, a validity line and an optional scope text. The four text views are looked
 * up once, when the holder is created, and reused on every bind.
 */
package com.veltadex.fanta.feature.main.view.coupon;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.typeface.TypefaceHelper;

import java.util.Locale;

/**
 * CouponViewHolder
 */

public final class CouponViewHolder extends BaseRecyclerHolder {

    public CouponViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(@NonNull CouponTemplate coupon) {

        // An empty or null name shows only the bracket pair, because formatName returns an empty
        // string.
        nameView.setText(String.format(Locale.getDefault(), "「%s」", formatName(coupon)));

        TypefaceHelper.apply(valueView, "helvetica-neue-bold.ttf");
        valueView.setText(formatValue(coupon));

        setValidityText(validityView, coupon);

        // Both branches set the visibility and the text, so a recycled row that last showed a
        // description keeps nothing stale.
        if (!TextUtils.isEmpty(coupon.getDescription())) {
            scopeView.setVisibility(View.VISIBLE);
            scopeView.setText(coupon.getDescription());
        } else {
            scopeView.setVisibility(View.GONE);
            scopeView.setText(null);
        }

    }

    private void setValidityText(TextView textView, @NonNull CouponTemplate coupon) {
        String strStart = coupon.getDateStart();
        String strEnd = coupon.getDateEnd();

        String validity;
        // There are three cases. A start and an end give a range, and an end alone gives "valid
        // until" the end. Anything else, including a start with no end, shows a period in days,
        // where a missing period shows 0. Dates are cut from the date-time pattern down to the
        // date part.
        if (!TextUtils.isEmpty(strStart) && !TextUtils.isEmpty(strEnd)) {
            strStart = TimeUtil.reformatDate(strStart, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd");
            strEnd = TimeUtil.reformatDate(strEnd, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd");
            validity = String.format(Locale.getDefault(), "%s - %s", strStart, strEnd);
        } else if (TextUtils.isEmpty(strStart) && !TextUtils.isEmpty(strEnd)) {
            strEnd = TimeUtil.reformatDate(strEnd, "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd");
            validity = String.format(Locale.getDefault(), "有效期：至%s", strEnd);
        } else {
            final int period = IntUtils.valueOrZero(coupon.getPeriod());
            validity = String.format(Locale.getDefault(), "有效期：%d天", period);
        }
        textView.setText(validity);
    }

    private String formatName(@NonNull CouponTemplate coupon) {
        String name = "";
        if (!TextUtils.isEmpty(coupon.getName())) {
            name = coupon.getName();
        }
        return name;
    }

    private String formatValue(@NonNull CouponTemplate coupon) {
        int amount = IntUtils.valueOrZero(coupon.getAmount());
        String valueText;
        // The amount is divided by 100 and shown with only as many decimals as it needs: 400 gives
        // "4", 390 gives "3.9" and 395 gives "3.95". The default locale sets the decimal
        // separator.
        if (amount % 100 == 0) { // 400
            valueText = String.valueOf(amount / 100);
        } else if (amount % 10 == 0) { // 390
            valueText = String.format(Locale.getDefault(), "%.1f",
                    (amount / 100f));
        } else { // 395
            valueText = String.format(Locale.getDefault(), "%.2f",
                    (amount / 100f));
        }
        return valueText;
    }

    private final TextView nameView;
    private final TextView valueView;
    private final TextView validityView;
    private final TextView scopeView;

    {
        nameView = (TextView) findView(R.id.text_view_coupon_name);
        valueView = (TextView) findView(R.id.text_view_coupon_value);
        validityView = (TextView) findView(R.id.text_view_coupon_validity);
        scopeView = (TextView) findView(R.id.text_view_coupon_scope);
    }

}
