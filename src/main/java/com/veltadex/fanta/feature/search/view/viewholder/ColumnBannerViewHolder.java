/*
 * Fills an album search result shown as a banner: cover, new-course label, highlighted name,
 * subtitle and author-period line, a price area, a latest-update line, and a click target. The
 * price area has three states: purchased, ended, or on sale. On sale, it shows one of three
 * things: the renewable package price, a benefit price with the original price struck through, or
 * the plain actual price. The coupon label is shown only when the album is on sale. Each branch
 * sets every optional view's visibility itself, because recycled holders keep their previous
 * state. Nullable flags are read through BooleanUtils.valueOrFalse, so a null flag counts as
 * false.
 */
package com.veltadex.fanta.feature.search.view.viewholder;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model7.Album;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.CouponLabelView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.column.view.fragment.ColumnHomeFragment;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.search.util.SearchHighlighter;
import com.veltadex.fanta.feature.smallclass.model2.ContentArgs;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassHomeFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * 搜索结果 - 专辑横幅 ViewHolder
 */
public final class ColumnBannerViewHolder extends BaseRecyclerHolder {

    private final ImageView bannerImage;

    private final TextView newCourseLabel;

    private final TextView nameText;

    private final TextView subtitleText;

    private final TextView periodText;

    private final TextView lastUpdatedText;

    private final TextView priceText;

    private final FrameLayout discountLayout;

    private final TextView benefitLabel;

    private final TextView discountLabel;

    private final TextView originalPriceText;

    private final CouponLabelView couponLabel;

    private final DisplayImageOptions placeholderOptions;

    public ColumnBannerViewHolder(View itemView) {
        super(itemView);
        bannerImage = (ImageView) findView(R.id.image_view_banner_column_image);
        newCourseLabel = (TextView) findView(R.id.text_view_new_course_label);
        nameText = (TextView) findView(R.id.text_view_banner_column_name);
        subtitleText = (TextView) findView(R.id.text_view_banner_column_subtitle);
        periodText = (TextView) findView(R.id.text_view_banner_column_account_nickname_and_period);
        priceText = (TextView) findView(R.id.text_view_price);

        discountLayout = (FrameLayout) findView(R.id.frame_layout_discount);
        benefitLabel = (TextView) findView(R.id.text_view_banner_benefit_label);
        discountLabel = (TextView) findView(R.id.text_view_banner_discount_label);
        originalPriceText = (TextView) findView(R.id.text_view_original_price);
        // Set once per holder, so the original price is drawn struck through on every bind. Note
        // that setFlags replaces the whole flag set of the paint with this single flag.
        originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        couponLabel = (CouponLabelView) findView(R.id.coupon_label);

        lastUpdatedText = (TextView) findView(R.id.text_view_banner_column_title_last_updated);
        // The same placeholder drawable is set directly when an album has no cover, so covered and
        // uncovered banners keep the same image area.
        placeholderOptions = ImageUtils.aspectCropOptions(R.drawable.image_place_holder_306_369, 102, 124);
    }

    /**
     * 绑定数据
     *
     * @param album  专辑
     * @param type                 专辑类型
     * @param position             位置
     * @param fromSource           来源页面
     */
    public void bind(@NonNull final Album album,
                     final String type,
                     final int position,
                     final String fromSource) {
        // 封面
        final String narrowImage = album.getNarrowImage();
        // With no cover URL, any pending load is cancelled first, so a recycled banner does not
        // later show another album's cover.
        if (!TextUtils.isEmpty(narrowImage)) {
            ImageLoader.getInstance().displayImage(narrowImage, bannerImage, placeholderOptions);
        } else {
            // hold image position
            ImageLoader.getInstance().cancelDisplayTask(bannerImage);
            bannerImage.setImageResource(R.drawable.image_place_holder_306_369);
        }

        // 新课标签
        if (BooleanUtils.valueOrFalse(album.getNew())) {
            newCourseLabel.setVisibility(View.VISIBLE);
        } else {
            newCourseLabel.setVisibility(View.GONE);
        }

        // 名字支持高亮
        TextViewHelper.setHtmlText(nameText, SearchHighlighter.convertEmphasisTags(album.getName()));

        // 副标题支持高亮
        TextViewHelper.setHtmlText(subtitleText, SearchHighlighter.convertEmphasisTags(album.getSubtitle()));

        // 说明支持高亮
        TextViewHelper.setHtmlText(periodText, SearchHighlighter.convertEmphasisTags(getAuthorLine(album)));

        // The purchased check comes first, so an album that is both subscribed and ended shows
        // "已购买".
        if (BooleanUtils.valueOrFalse(album.getSubscribed())) {
            priceText.setTypeface(Typeface.DEFAULT);
            priceText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            priceText.setText("已购买");
            discountLayout.setVisibility(View.GONE);
            benefitLabel.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
            couponLabel.setVisibility(View.GONE);
        } else if (BooleanUtils.valueOrFalse(album.getEnded())){
            priceText.setTypeface(Typeface.DEFAULT);
            priceText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
            priceText.setText("已结束");
            discountLayout.setVisibility(View.GONE);
            benefitLabel.setVisibility(View.GONE);
            discountLabel.setVisibility(View.GONE);
            originalPriceText.setVisibility(View.GONE);
            couponLabel.setVisibility(View.GONE);
        } else {
            priceText.setTypeface(Typeface.DEFAULT);
            priceText.setTextColor(ResourceUtils.getColor(R.color.color_e2af00));

            // This condition is the same one getAuthorLine uses, so when the shortest package sets
            // the price it also supplies the period text.
            if (BooleanUtils.valueOrFalse(album.getEnableRenew())
                    && album.getShortestPackage() != null) {
                discountLayout.setVisibility(View.GONE);
                benefitLabel.setVisibility(View.GONE);
                discountLabel.setVisibility(View.GONE);
                priceText.setText(String.format(
                        Locale.getDefault(),
                        "%s%s",
                        "¥",
                        PriceFormatter.formatPrice(album.getShortestPackage().getPrice())));
                originalPriceText.setVisibility(View.GONE);
            } else if ("benefit".equals(album.getActualPriceType())
                    || BooleanUtils.valueOrFalse(album.getBenefit())) {
                // 享福利标签
                discountLayout.setVisibility(View.VISIBLE);
                // Inside the visible discount frame, exactly one label is shown: the benefit label
                // for presell albums, and the discount label for all others.
                if (BooleanUtils.valueOrFalse(album.getPresell())) {
                    benefitLabel.setVisibility(View.VISIBLE);
                    discountLabel.setVisibility(View.GONE);
                } else {
                    benefitLabel.setVisibility(View.GONE);
                    discountLabel.setVisibility(View.VISIBLE);
                }

                // 实际价格
                final Integer actualPrice = album.getActualPrice();
                // Shows "免费参加" instead of an amount when the actual price is exactly 0 or the free
                // flag is set; for example, an actual price of 0 with free unset still counts as
                // free.
                if ((actualPrice != null && actualPrice == 0)
                        || BooleanUtils.valueOrFalse(album.getFree())) {
                    priceText.setText("免费参加");
                } else {
                    priceText.setText(String.format(Locale.getDefault(), "%s%s", "¥", PriceFormatter.formatPrice(actualPrice)));
                }

                // 原价
                originalPriceText.setVisibility(View.VISIBLE);
                // In the benefit branch, the original price is always shown next to the discounted
                // one, so the user sees the saving.
                originalPriceText.setText(String.format(Locale.getDefault(), "%s%s", "¥", PriceFormatter.formatPrice(album.getPrice())));
            } else {
                discountLayout.setVisibility(View.GONE);
                benefitLabel.setVisibility(View.GONE);
                discountLabel.setVisibility(View.GONE);
                priceText.setText(String.format(
                        Locale.getDefault(),
                        "%s%s",
                        "¥",
                        PriceFormatter.formatPrice(album.getActualPrice())));
                originalPriceText.setVisibility(View.GONE);
            }

            // The coupon label is decided only in the on-sale branch; the purchased and ended
            // branches hide it.
            if (BooleanUtils.valueOrFalse(album.getHasValidCoupon())) {
                couponLabel.setVisibility(View.VISIBLE);
            } else {
                couponLabel.setVisibility(View.GONE);
            }
        }

        // 最近更新支持高亮
        String titleLastUpdated = album.getTitleLastUpdated();
        // The prefix is added before highlighting; for example, "第3讲" becomes "最新：第3讲". An empty
        // value hides the line and clears its text.
        if (!TextUtils.isEmpty(titleLastUpdated)) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            TextViewHelper.setHtmlText(lastUpdatedText, SearchHighlighter.convertEmphasisTags(String.format("最新：%s", titleLastUpdated)));
        } else {
            lastUpdatedText.setVisibility(View.GONE);
            lastUpdatedText.setText(null);
        }

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Only albums that are subscribed and not in presell open a home screen; a
                // subscribed presell album takes the unsubscribed path. A type of "class" chooses
                // the class screens, and any other type chooses the column screens.
                if (BooleanUtils.valueOrFalse(album.getSubscribed())
                        && !BooleanUtils.valueOrFalse(album.getPresell())) {
                    if ("class".equals(type)) {
                        ClassHomeFragment.newInstance(album.getId(), false, fromSource, position).postEventWithoutContext();
                    } else {
                        ColumnHomeFragment.newInstance(album.getId(), fromSource, position).postEventWithoutContext();
                    }
                } else {
                    if ("class".equals(type)) {
                        // An unsubscribed class does not open a fragment here; it posts
                        // ContentArgs on RxBus for a subscriber to handle.
                        RxBus.post(new ContentArgs(album.getId(), fromSource, position));
                    } else {
                        UnsubscribedColumnDetailFragment.newInstance(album.getId(), true, fromSource, position, null).postEventWithoutContext();
                    }
                }
            }
        });
    }

    // 名字和计费周期
    private String getAuthorLine(Album album) {
        // The name starts empty. Any exception while reading it, such as from a null account, is
        // swallowed, and the row is treated as having no author.
        String accountName = "";
        try {
            accountName = album.getAccount().getNickname();
        } catch (Exception e) {
        }

        final String period;
        if (BooleanUtils.valueOrFalse(album.getEnableRenew())
                && album.getShortestPackage() != null) {
            period = album.getShortestPackage().getPeriodZh();
        } else {
            period = album.getPeriodZh();
        }

        // Combines the author and the period; for example, "张三" with "每月" gives "张三 | 每月". A name
        // without a period returns just the name. With no name, the period is returned as is, even
        // if it is empty or null.
        if (!TextUtils.isEmpty(accountName)) {
            if (!TextUtils.isEmpty(period)) {
                return String.format(Locale.getDefault(), "%s | %s", accountName, period);
            } else {
                return accountName;
            }
        } else {
            return period;
        }
    }

}
