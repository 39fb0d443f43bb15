/*
 * Renders one course card in a home-page list: the cover image, name, subtitle and author line,
 * then either a status label or a price block, plus coupon and new-course badges, a latest-update
 * line, exposure tracking and a click that navigates. bind sets the visibility of every
 * conditional view on each call, so a recycled holder does not keep the layout of the course it
 * showed before. The price area is picked by a priority chain over the course's Boolean flags.
 * Each flag is read through valueOrFalse, so a null flag counts as false. A click either posts a
 * ContentArgs event on RxBus or posts a fragment navigation event, depending on the course type
 * and its subscription state.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;

import com.veltadex.api.model.Course;
import com.veltadex.api.model.PricePlan;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.customview.CouponLabelView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 专栏专栏
 *
 */
public final class ColumnBannerViewHolder extends BaseRecyclerHolder {

    /**
     * Passed to ExposureEvents.trackView on every bind, so each exposure of this card is reported
     * against this tracker.
     */
    private final ReferrerTracker exposureTracker;

    private final ImageView bannerImageView;
    private final TextView newHintView;
    private final TextView nameView;
    private final TextView subtitleView;
    private final TextView nicknameView;
    /**
     * One label serves both the subscribed state and the ended state. It is shown only in those
     * two states, and both price layouts are hidden then.
     */
    private final TextView subscribedOrEndedView;
    //普通
    private final ConstraintLayout normalPriceLayout;
    /**
     * Holds a single formatted price or the free-signup text. It is visible only while
     * normalPriceLayout is.
     */
    private final TextView normalPriceView;
    //优惠
    private final ConstraintLayout benefitPriceLayout;
    /**
     * Background of the discount tag. Presell discounts and regular discounts set different
     * drawables here.
     */
    private final ImageView benefitHintBackground;
    private final TextView benefitHintView;
    private final TextView benefitPriceView;
    /**
     * Shows course.getPrice() next to the discounted actual price in the benefit layout.
     */
    private final TextView priceView;

    private final CouponLabelView couponLabelView;
    private final TextView lastUpdatedView;
    /**
     * Optional spacer. bind checks it for null and sets its visibility from the hasSpaceView
     * argument.
     */
    private final Space spaceView;

    /**
     * Built once per holder and reused for every image load. It uses the same placeholder drawable
     * that is set directly when there is no image URL.
     */
    private final DisplayImageOptions placeholderOptions;

    /**
     * Looks up every child view once, so bind only changes content and visibility. nicknameView,
     * newHintView and spaceView may be null, and bind checks each of them before use.
     */
    public ColumnBannerViewHolder(View itemView, ReferrerTracker exposureTracker) {
        super(itemView);
        this.exposureTracker = exposureTracker;
        bannerImageView = findView(R.id.image_view_banner_column_image);
        newHintView = findView(R.id.text_view_new_hint);
        nameView = findView(R.id.text_view_banner_column_name);
        subtitleView = findView(R.id.text_view_banner_column_subtitle);
        nicknameView = findView(R.id.text_view_banner_column_account_nickname);
        subscribedOrEndedView = findView(R.id.text_view_banner_column_is_subscribed_or_ended);

        normalPriceLayout = findView(R.id.constraint_layout_banner_column_normal_actual_price);
        normalPriceView = findView(R.id.text_view_banner_column_normal_actual_price);


        benefitPriceLayout = findView(R.id.constraint_layout_banner_column_benefit_actual_price);
        benefitHintBackground = findView(R.id.image_view_banner_column_benefit_hint_bg);
        benefitHintView = findView(R.id.text_view_banner_column_benefit_hint);
        benefitPriceView = findView(R.id.text_view_banner_column_benefit_actual_price);
        priceView = findView(R.id.text_view_banner_column_price);

        couponLabelView = findView(R.id.coupon_label_view);
        lastUpdatedView = findView(R.id.text_view_banner_column_title_last_updated);
        spaceView = findView(R.id.space);
        placeholderOptions = ImageUtils.aspectCropOptions(R.drawable.image_place_holder_306_369, 102, 124);
    }

    /**
     * position and from are only used by the click listener, which captures them and passes them
     * on to the navigation target.
     */
    public void bind(@NonNull final Course course, boolean hasSpaceView, final int position, final String from) {
        String imageUrl = course.getNarrowImage();
        // A null or empty URL sets the placeholder directly instead of loading. This also replaces
        // any image left over from a previously bound course.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, bannerImageView, placeholderOptions);
        } else {
            bannerImageView.setImageResource(R.drawable.image_place_holder_306_369);
        }
        nameView.setText(course.getName());
        if (!TextUtils.isEmpty(course.getSubtitle())) {
            subtitleView.setText(course.getSubtitle());
        } else {
            // Clearing the text keeps a recycled view from showing the previous course's subtitle.
            subtitleView.setText(null);
        }
        // Null when the account or its nickname is missing, and then the author line shows only
        // the period text.
        String name = getAccountName(course);
        if (nicknameView != null) {
            if (!TextUtils.isEmpty(name)) {
                // A nickname N and a period P give "N | P".
                nicknameView.setText(String.format("%s | %s", getAccountName(course), course.getPeriodZh()));
            } else {
                nicknameView.setText(course.getPeriodZh());
            }
        }
        //subscribed>ended>presell>renew>free
        if (BooleanUtils.valueOrFalse(course.getSubscribed())) {//已购买
            //view
            subscribedOrEndedView.setVisibility(View.VISIBLE);
            normalPriceLayout.setVisibility(View.GONE);
            benefitPriceLayout.setVisibility(View.GONE);

            //text
            subscribedOrEndedView.setText("已购买");

            couponLabelView.setVisibility(View.GONE);
        } else if (BooleanUtils.valueOrFalse(course.getEnded())) {//已结束
            //view
            subscribedOrEndedView.setVisibility(View.VISIBLE);
            normalPriceLayout.setVisibility(View.GONE);
            benefitPriceLayout.setVisibility(View.GONE);

            //text
            subscribedOrEndedView.setText("已结束");

            couponLabelView.setVisibility(View.GONE);
        } else {//可购买
            //view
            subscribedOrEndedView.setVisibility(View.GONE);

            // For presell courses, renewal pricing is checked before discount pricing.
            if (BooleanUtils.valueOrFalse(course.getPresell())) {//presell支持续订
                // Renewal pricing needs both the enableRenew flag and a non-null shortest package.
                // Without the package, the code falls through to discount or plain pricing, so the
                // package is never read when it is null.
                if (BooleanUtils.valueOrFalse(course.getEnableRenew()) && course.getShortestPackage() != null) {
                    //view
                    normalPriceLayout.setVisibility(View.VISIBLE);
                    benefitPriceLayout.setVisibility(View.GONE);

                    //NickName | 时长 单位需要判断
                    PricePlan pricePlan = course.getShortestPackage();
                    //text
                    normalPriceView.setText(String.format("¥%s", PriceFormatter.formatPrice(pricePlan.getPrice())));//费用可以用shortest_package中的价格

                    if (nicknameView != null) {
                        if (!TextUtils.isEmpty(name)) {
                            // Overwrites the author line set earlier, replacing the period text
                            // with the package's days text.
                            nicknameView.setText(String.format("%s | %s", getAccountName(course), pricePlan.getDaysZh()));
                        } else {
                            nicknameView.setText(pricePlan.getDaysZh());
                        }
                    }
                } else {
                    // The presell discount uses its own tag drawable and tag text, both different
                    // from the non-presell discount branch.
                    if (BooleanUtils.valueOrFalse(course.getBenefit())) {//presell优惠
                        //view
                        normalPriceLayout.setVisibility(View.GONE);
                        benefitPriceLayout.setVisibility(View.VISIBLE);
                        //text
                        benefitHintBackground.setBackgroundResource(R.drawable.rectangle_f8e71c_3dp);
                        benefitHintView.setText("早鸟价");
                        // The discounted actual price goes in the large view and the original
                        // price goes in priceView, so both show side by side.
                        benefitPriceView.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
                        priceView.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getPrice())));
                    } else {//presell无优惠
                        //view
                        normalPriceLayout.setVisibility(View.VISIBLE);
                        benefitPriceLayout.setVisibility(View.GONE);

                        //text
                        normalPriceView.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
                    }
                }
            } else {//非presell

                if (BooleanUtils.valueOrFalse(course.getEnableRenew()) && course.getShortestPackage() != null) {//续订
                    //view
                    normalPriceLayout.setVisibility(View.VISIBLE);
                    benefitPriceLayout.setVisibility(View.GONE);

                    PricePlan pricePlan = course.getShortestPackage();
                    //text
                    normalPriceView.setText(String.format("¥%s", PriceFormatter.formatPrice(pricePlan.getPrice())));
                    if (nicknameView != null) {
                        if (!TextUtils.isEmpty(name)) {
                            nicknameView.setText(String.format("%s | %s", getAccountName(course), pricePlan.getDaysZh()));
                        } else {
                            nicknameView.setText(pricePlan.getDaysZh());
                        }
                    }
                } else if (BooleanUtils.valueOrFalse(course.getFree())) {//free
                    //view
                    normalPriceLayout.setVisibility(View.VISIBLE);
                    benefitPriceLayout.setVisibility(View.GONE);

                    //text
                    normalPriceView.setText("免费报名");
                } else {
                    if (BooleanUtils.valueOrFalse(course.getBenefit())) {//优惠
                        //view
                        normalPriceLayout.setVisibility(View.GONE);
                        benefitPriceLayout.setVisibility(View.VISIBLE);
                        //text
                        benefitHintBackground.setBackgroundResource(R.drawable.rectangle_ffba2a_3dp);
                        benefitHintView.setText("优惠价");
                        benefitPriceView.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
                        priceView.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getPrice())));
                    } else {//无优惠
                        //view
                        normalPriceLayout.setVisibility(View.VISIBLE);
                        benefitPriceLayout.setVisibility(View.GONE);
                        //text
                        normalPriceView.setText(String.format("¥%s", PriceFormatter.formatPrice(course.getActualPrice())));
                    }
                }
            }

            // The coupon badge is decided only in the purchasable branch. The subscribed and ended
            // branches always hide it.
            couponLabelView.setVisibility(BooleanUtils.valueOrFalse(course.getHasValidCoupon()) ? View.VISIBLE : View.GONE);
        }

        if (newHintView != null) {
            // Independent of purchase state: a subscribed or ended course can still show the new
            // badge.
            newHintView.setVisibility(BooleanUtils.valueOrFalse(course.getNewCourse()) ? View.VISIBLE : View.GONE);
        }

        // A null or empty title hides the whole line. Otherwise the title is shown after the
        // prefix.
        if (!TextUtils.isEmpty(course.getTitleLastUpdated())) {
            lastUpdatedView.setVisibility(View.VISIBLE);
            lastUpdatedView.setText(String.format("最新：%s", course.getTitleLastUpdated()));
        } else {
            lastUpdatedView.setVisibility(View.GONE);
        }
        if (spaceView != null) {
            spaceView.setVisibility(hasSpaceView ? View.VISIBLE : View.GONE);
        }
        // Registers exposure on the whole item at each bind, not only once per holder.
        ExposureEvents.trackView(itemView, exposureTracker);
        // A new listener is set on every bind and replaces the old one, so a click always uses the
        // course, position and from of the latest bind.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Courses of type "class" do not open a fragment here. A ContentArgs event
                // carrying the id, source and position is posted on RxBus instead.
                if ("class".equals(course.getType())) {
                    ContentArgs contentArgs = new ContentArgs(course.getId(), from, Integer.valueOf(position));
                    RxBus.post(contentArgs);
                } else {
                    // Only a subscribed course that is not presell opens the column home.
                    // Unsubscribed courses and subscribed presell courses open the unsubscribed
                    // detail fragment.
                    if (BooleanUtils.valueOrFalse(course.getSubscribed()) && !BooleanUtils.valueOrFalse(course.getPresell())) {
                        ColumnHomeFragment.newInstance(course.getId(), from, Integer.valueOf(position)).postEventWithoutContext();
                    } else {
                        UnsubscribedColumnDetailFragment.newInstance(course.getId(), true, from, Integer.valueOf(position), null).postEventWithoutContext();
                    }
                }
                // The two extra analytics events fire only for this source tag, after whichever
                // navigation path ran.
                if (TextUtils.equals(from, "home_community_selling")) {
                    TestinAnalytics.getInstance().track("click_homepage_column_item");
                    TestinAnalytics.getInstance().track("click_homepage_colume");
                }
            }
        });
    }

    /**
     * Any exception, including a missing account, yields null instead of failing the bind.
     */
    private String getAccountName(@NonNull Course course) {
        String result;
        try {
            result = course.getAccount().getNickname();
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
}
