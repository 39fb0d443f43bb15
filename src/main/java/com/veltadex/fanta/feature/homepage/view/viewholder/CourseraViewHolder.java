/*
 * Renders one course card and routes its clicks. bind fills the image, new badge, name,
 * author-and-period line, price area and latest-lecture line from a CourseSummary2, then records
 * an exposure and installs a click listener. Because the holder is recycled, every branch sets
 * each view's text, colour, paint flags and visibility explicitly. A click posts a ShareEvent on
 * RxBus carrying the clicked course id, the courseId given at construction and the row position.
 * Extra tracking is sent only when the holder was created with source home-page.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model2.CourseSummary2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.CouponLabelView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.coursera.model.event.ShareEvent;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 首页 Tab 课程的 ViewHolder
 */

public final class CourseraViewHolder extends BaseRecyclerHolder {

    private final ImageView image;

    private final TextView newLabel;

    private final TextView name;

    private final TextView authorAndTitle;

    private final TextView price;

    private final CouponLabelView couponLabel;

    private final TextView newLecture;

    /**
     * Uses image_place_holder_306_306 as the placeholder, the same drawable shown when a course
     * has no image URL.
     */
    private final DisplayImageOptions imageOptions;
    /**
     * Supplied by the creator and sent as the second value of every ShareEvent, whatever course is
     * bound.
     */
    private final String courseId;
    private final String source;
    @NonNull
    private final ReferrerTracker tracker;

    public CourseraViewHolder(View itemView, String courseId, @NonNull ReferrerTracker tracker, String source) {
        super(itemView);

        this.source = source;
        this.courseId = courseId;
        this.tracker = tracker;

        image = findView(R.id.image_view_coursera_image);
        newLabel = findView(R.id.text_view_new_course_label);
        name = findView(R.id.text_view_coursera_name);
        authorAndTitle = findView(R.id.text_view_coursera_author_and_title);
        price = findView(R.id.text_view_coursera_price);
        couponLabel = findView(R.id.text_view_coupon_label);
        newLecture = findView(R.id.text_view_coursera_new_lecture);

        imageOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_306_306);

    }

    public void bind(@NonNull final CourseSummary2 course, final int position) {

        String courseImageUrl = course.getNarrowImage();
        if (!TextUtils.isEmpty(courseImageUrl)) {
            ImageLoader.getInstance().displayImage(
                    courseImageUrl,
                    image,
                    imageOptions
            );
        } else {
            image.setImageResource(R.drawable.image_place_holder_306_306);
        }

        // A null isNew counts as false, as do the other flags read through BooleanUtils.
        if (BooleanUtils.valueOrFalse(course.isNew())) {
            newLabel.setVisibility(View.VISIBLE);
        } else {
            newLabel.setVisibility(View.GONE);
        }

        name.setText(course.getName());

        setAuthorAndTitle(course);

        // Subscribed courses show 已购买 in plain grey with no coupon label. The typeface is reset
        // and the fake-bold flag cleared because an earlier bind of an unpurchased course may have
        // set it.
        if (BooleanUtils.valueOrFalse(course.isSubscribed())) {
            price.setTypeface(Typeface.DEFAULT);
            price.getPaint().setFlags(price.getPaint().getFlags() & ~Paint.FAKE_BOLD_TEXT_FLAG);
            price.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            price.setText("已购买");

            couponLabel.setVisibility(View.GONE);
        } else {
            // OR-ing the flag into the existing paint flags keeps all the other flags.
            price.getPaint().setFlags(price.getPaint().getFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            price.setTextColor(ResourceUtils.getColor(R.color.color_e2af00));
            final Integer coursePrice = course.getPrice();
            // Only an explicit 0 shows 免费报名. A null price falls through to the formatted branch.
            if (null != coursePrice && coursePrice == 0) {
                price.setText("免费报名");
                couponLabel.setVisibility(View.GONE);
            } else {
                price.setText(String.format(Locale.getDefault(), "¥%s", PriceFormatter.formatPrice(coursePrice)));
                // The coupon label appears only for paid, unpurchased courses that have a valid
                // coupon.
                if (BooleanUtils.valueOrFalse(course.getHasValidCoupon())) {
                    couponLabel.setVisibility(View.VISIBLE);
                } else {
                    couponLabel.setVisibility(View.GONE);
                }
            }
        }

        String titleLastUpdated = course.getTitleLastUpdated();
        // Only non-empty titles get the prefix, so an empty or null title leaves the line blank
        // instead of a bare 最新：.
        if (!TextUtils.isEmpty(titleLastUpdated)) {
            titleLastUpdated = "最新：" + titleLastUpdated;
        }
        newLecture.setText(titleLastUpdated);
        ExposureEvents.trackView(itemView, tracker);

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // A course without an id produces no event and no tracking.
                if (TextUtils.isEmpty(course.getId())) {
                    return;
                }

                RxBus.post(new ShareEvent(course.getId(),CourseraViewHolder.this.courseId,position));

                // The constant comes first, so a null source simply skips tracking.
                if ("home-page".equals(source)){
                    TestinAnalytics.getInstance().track("click_homepage_coursera_item");
                    TestinAnalytics.getInstance().track("click_homepage_coursera");
                }

            }
        });

    }

    /**
     * Joins author and period with a bar: author A and period P give "A | P". Either one alone is
     * shown as it is, and with neither the line is empty.
     */
    private void setAuthorAndTitle(@NonNull CourseSummary2 course) {
        String authorAndTitle = "";
        final String titleStr = course.getPeriodZh();
        final String author = getAuthorName(course);
        if (!TextUtils.isEmpty(author)) {
            if (!TextUtils.isEmpty(titleStr)) {
                authorAndTitle = String.format("%s | %s", author, titleStr);
            } else {
                authorAndTitle = author;
            }
        } else {
            if (!TextUtils.isEmpty(titleStr)) {
                authorAndTitle = titleStr;
            }
        }
        this.authorAndTitle.setText(authorAndTitle);
    }

    /**
     * Any exception, such as one from a missing account, yields an empty author, which
     * setAuthorAndTitle treats as absent.
     */
    private String getAuthorName(CourseSummary2 course) {
        try {
            return course.getAccount().getNickname();
        }catch (Exception e){
        }
        return "";
    }

}
