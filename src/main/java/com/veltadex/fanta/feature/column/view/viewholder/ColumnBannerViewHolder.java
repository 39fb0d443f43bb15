/*
 * Renders a course banner card: cover image, unread dot, name, price with an optional original
 * price, subtitle, author nickname, last-update line and divider. A tap opens the column home.
 * bind reads everything from one Course2 and sets every view's visibility on each call, so a
 * recycled holder keeps nothing from the previous course. The dot state is shared between bind and
 * the click listener through redDotHidden. bind derives it from BannerColumnCache, and the first
 * tap while the dot shows records the update there and hides the dot.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltadex.a.o.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.homepage.logic.helper.BannerColumnCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

public class ColumnBannerViewHolder extends BaseRecyclerHolder {

    private final RelativeLayout bannerLayout;

    private final ImageView bannerImage;

    private final ImageView redDot;

    private final TextView nameView;

    private final TextView subtitleView;

    private final TextView priceView;

    private final RelativeLayout originalPriceLayout;

    private final TextView originalPriceView;

    private final TextView nickNameView;

    private final TextView updatedDateView;

    private final TextView updatedTitleView;

    private final ImageView splitLine;

    /**
     * Built once per holder. bind also sets the same placeholder drawable directly when the image
     * URL is empty.
     */
    private final DisplayImageOptions placeholderOptions;

    /**
     * Written by bind and then read and changed by the click listener of the latest bind. It
     * ensures a tap writes to the cache only while the dot is showing.
     */
    private boolean redDotHidden;

    public ColumnBannerViewHolder(View itemView) {
        super(itemView);
        this.bannerLayout = findView(R.id.relative_layout_banner_column);
        this.bannerImage = findView(R.id.image_view_banner_column_image);
        this.redDot = findView(R.id.image_view_red_dot);
        this.nameView = findView(R.id.text_view_banner_column_name);
        this.subtitleView = findView(R.id.text_view_banner_column_subtitle);
        this.priceView = findView(R.id.text_view_banner_column_price_or_activity_price);
        this.originalPriceLayout = findView(R.id.relative_layout_banner_column_original_price);
        this.originalPriceView = findView(R.id.text_view_banner_column_original_price);
        this.nickNameView = findView(R.id.text_view_banner_column_account_nickname);
        this.updatedDateView = findView(R.id.text_view_banner_column_date_last_updated);
        this.updatedTitleView = findView(R.id.text_view_banner_column_title_last_updated);
        this.splitLine = findView(R.id.image_view_split_line);
        this.placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_306_369);
    }

    public void bind(
            final Course2 course,
            boolean showSplitLine) {
        String image = course.getNarrowImage();
        // An empty or null URL skips the loader and sets the placeholder directly, so the previous
        // course's image is never left in place.
        if (!TextUtils.isEmpty(image)) {
            ImageLoader.getInstance().displayImage(image, bannerImage, placeholderOptions);
        } else {
            bannerImage.setImageResource(R.drawable.image_place_holder_306_369);
        }

        // red dot
        this.redDotHidden = TextUtils.isEmpty(course.getDateLastUpdated()) ||
                BannerColumnCache.getInstance().isUpToDate(course);
        // The dot is hidden when the course has no last-updated date or the cache reports it up to
        // date. It shows only for a dated course that the cache has not recorded.
        this.redDot.setVisibility(this.redDotHidden ? View.GONE : View.VISIBLE);

        this.nameView.setText(course.getName());

        // isActivity is a Boolean that may be null, and null counts as not an activity. In the
        // activity branch the main price uses the activity price and the regular price goes to the
        // original-price row. For example, activity price 990 and price 1990 give "¥9.90/…" and
        // "¥19.90".
        if (course.isActivity() != null && course.isActivity()) {
            this.priceView.setText(String.format("¥%s/%s", formatPrice(course.getActivityPrice()), course.getPeriodZh()));
            this.originalPriceLayout.setVisibility(View.VISIBLE);
            this.originalPriceView.setText(String.format("¥%s", formatPrice(course.getPrice())));
        } else {
            this.priceView.setText(String.format("¥%s/%s", formatPrice(course.getPrice()), course.getPeriodZh()));
            this.originalPriceLayout.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(course.getSubtitle())) {
            this.subtitleView.setVisibility(View.VISIBLE);
            this.subtitleView.setText(course.getSubtitle());
        } else {
            this.subtitleView.setVisibility(View.GONE);
        }

        // getAccountNickname returns null when the account cannot be read, and a null or empty
        // result hides the nickname view.
        if (!TextUtils.isEmpty(getAccountNickname(course))) {
            this.nickNameView.setVisibility(View.VISIBLE);
            this.nickNameView.setText(getAccountNickname(course));
        } else {
            this.nickNameView.setVisibility(View.GONE);
        }

        // The title row can show only together with the date row. Without a date both rows are
        // hidden, even if a title exists.
        if (!TextUtils.isEmpty(course.getDateLastUpdated())) {
            this.updatedDateView.setVisibility(View.VISIBLE);
            this.updatedDateView.setText(String.format("%s更新：", course.getFormatDateLastUpdated()));
            if (!TextUtils.isEmpty(course.getTitleLastUpdated())) {
                this.updatedTitleView.setVisibility(View.VISIBLE);
                this.updatedTitleView.setText(course.getTitleLastUpdated());
            } else {
                this.updatedTitleView.setVisibility(View.GONE);
            }
        } else {
            this.updatedDateView.setVisibility(View.GONE);
            this.updatedTitleView.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the line's space, so the card keeps the same height
        // whether or not the divider is drawn.
        this.splitLine.setVisibility(showSplitLine ? View.VISIBLE: View.INVISIBLE );

        // listener
        this.bannerLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The listener is replaced on every bind and captures this course. The cache write
                // happens only while the dot is visible, but navigation to the column home happens
                // on every tap.
                if (!redDotHidden) {
                    BannerColumnCache.getInstance().recordUpdate(course);
                    redDotHidden = true;
                    redDot.setVisibility(View.GONE);
                }
                ColumnHomeFragment
                        .newInstance(course.getId(), null, -1)
                        .postEventWithoutContext();
            }
        });
    }

    /**
     * Any exception, such as a null account, yields null instead of propagating out of bind.
     */
    private String getAccountNickname(Course2 course) {
        try {
            return course.getAccount().getNickname();
        } catch (Exception exception) {
            // ignore
        }
        return null;
    }

    /**
     * Prices are integers in hundredths, since they are divided by 100. Whole amounts print
     * without decimals and others with two: 2000 gives "20", 1990 gives "19.90", and null gives
     * "--". The default locale decides the decimal separator.
     */
    private String formatPrice(Integer price) {
        if (price != null) {
            if (price % 100 == 0) {
                return String.format(Locale.getDefault(), "%d", price/100);
            } else {
                return String.format(Locale.getDefault(), "%.2f", (float) price/100);
            }
        } else {
            return "--";
        }
    }
}
