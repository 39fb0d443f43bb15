/*
 * Shows the newcomer-benefit card. The constructor finds the views and prepares the image options.
 * It also sets a click listener that opens NoviceWelfareFragment with home_new_user and sends a
 * tracking event, independent of any bound data. bind then fills the image, title, summary and
 * source from a ShareCard. It switches the action text according to whether the coupon status says
 * the coupon was received.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.api.model6.ShareCard;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.novicewelfare.view.fragment.NoviceWelfareFragment;
import com.veltadex.third.testinabtesting.TestinAnalytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 首页「新人福利」模块
 */

public final class NoviceWelfareViewHolder extends BaseRecyclerHolder {

    private final TextView actionText;

    private final ImageView image;

    private final TextView title;

    private final TextView description;

    private final TextView source;

    private final DisplayImageOptions imageOptions;

    public NoviceWelfareViewHolder(View itemView) {
        super(itemView);

        actionText = findView(R.id.text_view_retrieve);
        image = findView(R.id.image_view_article_image);
        title = findView(R.id.text_view_article_title);
        description = findView(R.id.text_view_article_description);
        source = findView(R.id.text_view_article_from);

        // Uses the novice_area_banner_image_radius dimension and the image_place_holder_216_216
        // drawable for the card image.
        imageOptions = ImageUtils.centerSquareOptions(
                itemView.getResources().getDimensionPixelSize(R.dimen.novice_area_banner_image_radius),
                R.drawable.image_place_holder_216_216
        );

        // Set only once, because the click target does not depend on the bound card.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {

                NoviceWelfareFragment.newInstance("home_new_user").postEventWithoutContext();

                TestinAnalytics.getInstance().track("click_homepage_novice");
            }
        });
    }

    public void bind(@NonNull ShareCard shareCard, PaidStatus couponStatus) {

        // A null status or a null received flag both count as not received, which gives 立即领取.
        final boolean isObtained = couponStatus != null && BooleanUtils.valueOrFalse(couponStatus.getIsReceived());

        actionText.setText(isObtained ? "已领取" : "立即领取");

        ImageLoader.getInstance().displayImage(
                shareCard.getImage(),
                image,
                imageOptions
        );

        title.setText(shareCard.getTitle());

        description.setText(shareCard.getSummary());

        // The card name is wrapped, so a name X shows as 来自：《X》.
        source.setText(String.format("来自：《%s》", shareCard.getName()));

    }

}
