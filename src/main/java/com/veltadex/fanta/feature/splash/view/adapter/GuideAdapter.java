/*
 * Feeds the onboarding pager one inflated page per drawable id and decides what happens when the
 * guide is left. Each page shows its image through ImageLoader and either a skip link or, on the
 * last page, a click handler on the whole page. Both routes call finishGuide, which posts either
 * the privacy policy screen or the splash-done events on RxBus, then clears the stored need_guide
 * flag.
 */
package com.veltadex.fanta.feature.splash.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.event.FragmentPosInfo;
import com.veltadex.fanta.common.view.event.FragmentWithIndexInfo;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.splash.event.SplashDoneEvent;
import com.veltadex.fanta.feature.splash.view.fragment.GuideFragment;
import com.veltadex.fanta.feature.splash.view.fragment.PrivacyPolicyFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;

public final class GuideAdapter extends PagerAdapter {

    /**
     * Held weakly so the adapter does not keep the fragment alive; finishGuide checks for null
     * before posting.
     */
    @NonNull
    private final WeakReference<GuideFragment> fragmentRef;
    @NonNull
    private final int[] guideImages;
    @NonNull
    private final DisplayImageOptions displayOptions;

    public GuideAdapter(@NonNull final GuideFragment fragment, @NonNull final int[] guideImages) {
        this.fragmentRef = new WeakReference<>(fragment);
        this.guideImages = guideImages;
        // A white color shows while loading, for an empty uri and on failure; with both caches
        // off, every instantiated page loads its image again.
        displayOptions =  new DisplayImageOptions.Builder()
                .showImageOnLoading(R.color.color_white)
                .showImageForEmptyUri(R.color.color_white)
                .showImageOnFail(R.color.color_white)
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .build();
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so identity comparison
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without attaching, then added explicitly so the pager owns it and destroyItem
        // can remove it.
        View view = ViewInflater.inflate(R.layout.item_guide, container, false);
        container.addView(view);

        TextView skipTextView = (TextView) view.findViewById(R.id.text_view_skip);

        // Skip appears on every page but the last; with three images, positions 0 and 1 show it
        // and position 2 hides it.
        if (position < guideImages.length - 1) {
            skipTextView.setVisibility(View.VISIBLE);
            skipTextView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                   finishGuide();
                }
            });
        } else {
            skipTextView.setVisibility(View.GONE);
            skipTextView.setOnClickListener(null);
        }

        // Only the last page finishes the guide on a tap anywhere on the page.
        if (position == guideImages.length - 1) {
            view.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    finishGuide();
                }
            });
        }

        ImageView guideImageView = (ImageView) view.findViewById(R.id.image_view_guide);
        ImageLoader.getInstance().displayImage("drawable://" + guideImages[position], guideImageView,
                displayOptions);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast holds.
        container.removeView((View) object);
    }

    /**
     * When the privacy policy is not confirmed, opens that screen instead of finishing. Otherwise
     * posts FragmentPosInfo and then SplashDoneEvent, but only while the fragment still exists, is
     * resumed and is visible. The need_guide flag is cleared in every case, even when nothing was
     * posted.
     */
    private void finishGuide() {
        if (true != SharedPrefs.getInstance().getBoolean("is_privacy_policy_confirmed")) {
            RxBus.post(
                    new FragmentWithIndexInfo(
                            PrivacyPolicyFragment.newInstance()));
        } else {
            GuideFragment guideFragment = fragmentRef.get();
            if (guideFragment != null && guideFragment.isResumed() && guideFragment.isVisible()) {
                RxBus.post(new FragmentPosInfo(guideFragment));
                RxBus.post(new SplashDoneEvent());
            }
        }
        SharedPrefs.getInstance().putBoolean("need_guide", false);
    }

}
