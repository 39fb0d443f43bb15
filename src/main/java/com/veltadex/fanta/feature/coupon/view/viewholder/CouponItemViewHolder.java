/*
 * Binds one of the user's coupons to a row and decides what a tap on it opens. bind first picks
 * the background and text colours from the coupon status. When a coupon template is attached, it
 * then fills in the name, amount, usage description and validity dates. A tap acts only on unused
 * coupons whose start has passed, opening the linked content or the list of courses the coupon
 * applies to; otherwise a toast says the coupon cannot be used yet. Template values are read
 * through helpers that return "" when their getter throws.
 */
package com.veltadex.fanta.feature.coupon.view.viewholder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coupon.view.fragment.CouponCourseListFragment;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.typeface.TypefaceHelper;

import java.util.Locale;

/** 优惠券 */
public final class CouponItemViewHolder
        extends BaseRecyclerHolder {

    /**
     * Analytics context passed to ExposureEvents on every bind.
     */
    private final ReferrerTracker referrerTracker;

    private final ImageView backgroundImage;
    private final TextView nameView;
    private final TextView moneyView;
    private final TextView unitView;
    private final TextView limitView;
    private final TextView dateView;


    public CouponItemViewHolder(View iv, ReferrerTracker referrerTracker) {
        super(iv);
        this.referrerTracker = referrerTracker;
        backgroundImage = (ImageView) findView(R.id.image_view_use_state_background);
        nameView = (TextView) findView(R.id.text_view_coupon_name);
        moneyView = (TextView) findView(R.id.text_view_coupon_money);
        unitView = (TextView) findView(R.id.text_view_coupon_money_unit);
        limitView = (TextView) findView(R.id.text_view_coupon_limit);
        dateView = (TextView) findView(R.id.text_view_effective_date);
    }

    public void bind(@NonNull final UserCoupon userCoupon) {
        // "expired" and "used" share the same muted text colours and differ only in background.
        // Any other status, "unused" included, gets the active palette. Each branch sets every
        // colour because the holder is recycled.
        if (TextUtils.equals(userCoupon.getCouponStatus(), "expired")) {
            backgroundImage.setImageResource(R.drawable.coupon_background_expired);
            nameView.setTextColor(Color.parseColor("#666666"));
            moneyView.setTextColor(Color.parseColor("#999999"));
            unitView.setTextColor(Color.parseColor("#999999"));
        } else if (TextUtils.equals(userCoupon.getCouponStatus(), "used")) {
            backgroundImage.setImageResource(R.drawable.coupon_background_used);
            nameView.setTextColor(Color.parseColor("#666666"));
            moneyView.setTextColor(Color.parseColor("#999999"));
            unitView.setTextColor(Color.parseColor("#999999"));
        } else {
            backgroundImage.setImageResource(R.drawable.coupon_background_unuse);
            nameView.setTextColor(Color.parseColor("#333333"));
            moneyView.setTextColor(Color.parseColor("#FF6161"));
            unitView.setTextColor(Color.parseColor("#FF6161"));
        }

        // Name, amount, unit, description and dates are written only when the coupon has a
        // template.
        if (userCoupon.getCoupon() != null) {
            CouponTemplate couponTemplate = userCoupon.getCoupon();

            // The name is wrapped in 「」 corner brackets.
            nameView.setText(String.format("「%s」", couponName(couponTemplate)));
            setMoney(moneyView, formatMoney(couponTemplate));
            unitView.setText("元");
            limitView.setText(couponLimit(couponTemplate));
            // Dates arrive as yyyy-MM-dd'T'HH:mm:ss and are shown as the day only with dots,
            // yyyy.MM.dd.
            String start = TimeUtil.reformatDate(userCoupon.getDateStart(), "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd").replace("-", ".");
            String end = TimeUtil.reformatDate(userCoupon.getDateEnd(), "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd").replace("-", ".");
            // With no start date only the end is shown, prefixed with "至" (until).
            if (!TextUtils.isEmpty(start)) {
            dateView.setText(String.format("%s - %s",start, end));
            } else {
                dateView.setText(String.format("至%s", end));
            }
        }

        ExposureEvents.trackView(itemView, referrerTracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Only the day part of the start date is parsed into a timestamp for the
                // comparison below.
                long dateTime = TimeUtil.parseDayTimestamp(
                        TimeUtil.reformatDate(userCoupon.getDateStart(),
                        "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"));
                long currentTime = System.currentTimeMillis();
                // Taps on coupons with any status other than "unused" are ignored.
                if(TextUtils.equals(userCoupon.getCouponStatus(), "unused")) {
                    // Until the start timestamp has passed, the tap shows the "该优惠券未到使用时间" (not
                    // yet usable) toast instead.
                    if(dateTime < currentTime) {
                        // Without an id, a template or a target type, the tap does nothing.
                        if (userCoupon.getId() != null && userCoupon.getCoupon() != null
                                && userCoupon.getCoupon().getTargetType() != null) {
                            // An empty target id always opens the applicable-course list for this
                            // coupon id, whatever the type. With an id, "all" opens that same list
                            // and the other listed types open their detail screen or post their
                            // RxBus event. Unlisted types do nothing.
                            if (!TextUtils.isEmpty(userCoupon.getCoupon().getTargetId())){
                                switch (userCoupon.getCoupon().getTargetType()) {
                                    case "all":
                                        CouponCourseListFragment.newInstance(
                                                userCoupon.getId()).postEventWithoutContext();
                                        break;
                                    case "speech":
                                        SpeechDetailFragment.newInstance(
                                                userCoupon.getCoupon().getTargetId(),
                                                null, null, null).postEventWithoutContext();
                                        break;
                                    case "speech_album":
                                        SpeechAlbumDetailFragment.newInstance(
                                                userCoupon.getCoupon().getTargetId(),
                                                null, null, null).postEventWithoutContext();
                                        break;
                                    case "column":
                                        UnsubscribedColumnDetailFragment.newInstance(
                                                userCoupon.getCoupon().getTargetId(),
                                                true, null, null, null)
                                                .postEventWithoutContext();
                                        break;
                                    case "course":
                                        RxBus.post(new ShareEvent(
                                                userCoupon.getCoupon().getTargetId(),null,null));
                                        break;
                                    case "class":
                                        RxBus.post(new ContentArgs(
                                                userCoupon.getCoupon().getTargetId(),null,null));
                                        break;
                                }
                            } else {
                                CouponCourseListFragment.newInstance(userCoupon.getId()).postEventWithoutContext();
                            }
                        }
                    } else {
                        Toast.makeText(itemView.getContext(),
                                "该优惠券未到使用时间",Toast.LENGTH_SHORT).show();
                    }
                }

            }
        });
    }

    /**
     * Applies the bundled bold font on every bind before setting the amount text.
     */
    private void setMoney(TextView textView, String money) {
        TypefaceHelper.apply(textView, "helvetica-neue-bold.ttf");
        textView.setText(String.format("%s", money));
    }

    private String couponName(CouponTemplate couponTemplate) {
        try {
            return couponTemplate.getName();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * The template description is shown as the usage-limit line.
     */
    private String couponLimit(CouponTemplate couponTemplate) {
        try {
            return couponTemplate.getDescription();
        } catch (Exception ignored) {
            return "";
        }
    }

    /**
     * Treats the coupon amount as hundredths and drops trailing zero decimals: 500 gives "5", 550
     * gives "5.5" and 555 gives "5.55". A null amount is handed to IntUtils.valueOrZero; any
     * exception yields "".
     */
    private String formatMoney(CouponTemplate couponTemplate) {
        try {
            int oldPrice = IntUtils.valueOrZero(couponTemplate.getAmount());
            if (oldPrice % 100 == 0) {
                return String.valueOf(oldPrice / 100);
            } else if (oldPrice % 10 == 0) {
                return String
                        .format(Locale.getDefault(), "%.1f", ((float) oldPrice / (float) 100));
            } else {
                return String
                        .format(Locale.getDefault(), "%.2f", ((float) oldPrice / (float) 100));
            }
        } catch (Exception ignored) {
            return "";
        }
    }
}
