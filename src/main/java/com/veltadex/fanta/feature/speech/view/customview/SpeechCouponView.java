/*
 * Shows a coupon banner on a tinted background: a fixed hint followed by a larger bold amount,
 * centred in a row. Every constructor builds both text views in code through initViews, and
 * setCouponValue is the only way to change the amount text.
 */
package com.veltadex.fanta.feature.speech.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.speech.view.util.AmountFormatter;

public class SpeechCouponView extends LinearLayout {

    /**
     * Created once in initViews; setCouponValue writes its text.
     */
    private TextView amountView;

    public SpeechCouponView(Context context) {
        super(context);
        initViews();
    }

    public SpeechCouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpeechCouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public SpeechCouponView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.color.color_dfc49b);
        // LinearLayout's default orientation is horizontal, so the hint and the amount sit side by
        // side.
        setGravity(Gravity.CENTER);

        TextView hint = new TextView(getContext());
        hint.setTextColor(ResourceUtils.getColor(R.color.color_white));
        // Text sizes set this way are in sp, so they scale with the user's font setting.
        hint.setTextSize(14);
        hint.setText(R.string.speech_coupon_hint);
        addView(hint);

        amountView = new TextView(getContext());
        amountView.setTextColor(ResourceUtils.getColor(R.color.color_e64a4a));
        amountView.setTextSize(20);
        amountView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        addView(amountView);
    }

    public void setCouponValue(int value) {
        // Zero or negative values clear the amount text. A positive value shows the formatted
        // number followed by the unit string.
        if (value > 0) {
            StringBuilder stringBuilder = new StringBuilder(AmountFormatter.formatAmount(value));
            stringBuilder.append(ResourceUtils.getString(R.string.yuan_value));
            amountView.setText(stringBuilder);
        } else {
            amountView.setText(null);
        }
    }
}
