/*
 * Shows one banner image from a BannerItem and opens the banner's redirect target when tapped.
 * bind reads the RedirectInfo through extractBanner and loads its image, or the placeholder when
 * there is none. It then registers exposure tracking again and installs a click listener that
 * captures that RedirectInfo and the adapter position, passing both to HomepageJump.openBanner
 * with the "home_top_banner" source.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.api.client.model.BannerItem;
import com.veltadex.api.client.model.RedirectInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.ItemBinder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.homepage.logic.helper.HomepageJump;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class BannerViewHolder2 extends ItemBinder<BannerItem> {

    @NonNull
    private final ReferrerTracker tracker;
    private final ImageView bannerImage;
    /**
     * Built once in the constructor and reused for every bind, so each load uses the same
     * placeholder drawable.
     */
    private final DisplayImageOptions bannerOptions;

    public BannerViewHolder2(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        bannerImage = findView(R.id.image_view_banner);
        bannerOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_1125_435);
    }

    @Override
    public void bind(final int position, final BannerItem item) {
        final RedirectInfo redirectInfo = extractBanner(item);
        if (redirectInfo != null && !TextUtils.isEmpty(redirectInfo.getImage())) {
            ImageLoader.getInstance().displayImage(redirectInfo.getImage(), bannerImage, bannerOptions);
        } else {
            // The empty case also goes through the loader rather than leaving the view alone, so a
            // recycled view does not keep the previous row's banner.
            ImageLoader.getInstance().displayImage(null, bannerImage, bannerOptions);
        }
        ExposureEvents.trackView(bannerImage, tracker);
        // A new listener is set on every bind so the captured redirectInfo and position always
        // match the current item; a null redirectInfo makes a tap do nothing.
        bannerImage.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                if (redirectInfo != null) {
                    HomepageJump.openBanner(redirectInfo, "home_top_banner", position);
                }
            }
        });
    }

    /**
     * Returns null instead of propagating any exception from getRedirectInfo, including the
     * NullPointerException a null item would cause, so bind treats a failing item like one with no
     * redirect.
     */
    private RedirectInfo extractBanner(BannerItem item) {
        try {
            return item.getRedirectInfo();
        } catch (Exception ignored) {
            // Do nothing.
        }
        return null;
    }
}
