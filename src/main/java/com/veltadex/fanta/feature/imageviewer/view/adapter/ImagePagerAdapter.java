/*
 * ViewPager adapter that shows one full image per page for a list of URIs. Each image loads
 * through Universal Image Loader with placeholder options, and the load listener toggles a spinner
 * view. Each page's root view is itself the key object returned to ViewPager, so removal and
 * matching work by identity.
 */
package com.veltadex.fanta.feature.imageviewer.view.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public final class ImagePagerAdapter extends PagerAdapter {

    /**
     * Held by reference, so the page count follows the caller's list; the pager must be notified
     * after that list changes.
     */
    private final ArrayList<Uri> images;
    private final DisplayImageOptions placeholderOptions;

    public ImagePagerAdapter(ArrayList<Uri> images) {
        this.images = images;
        this.placeholderOptions = ImageUtils.rgb565Options(R.drawable.image_place_holder_306_369, true);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    @SuppressLint("InflateParams")
    @NonNull
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent, hence the lint suppression, and attached to the container by
        // hand below.
        final View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_image_detail, null);
        final ImageView loadingView = (ImageView) itemView.findViewById(R.id.image_view_loading);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.image);
        // The URI string is decoded first, so percent-escapes reach the loader as plain
        // characters.
        ImageLoader.getInstance().displayImage(
                Uri.decode(images.get(position).toString()),
                imageView,
                placeholderOptions,
                new ImageLoadingListener() {
                    // Start shows the spinner and runs the loading animation. Each of the three
                    // ending callbacks below stops it and hides the view, so a failed or cancelled
                    // load does not leave it spinning.
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        loadingView.setVisibility(View.VISIBLE);
                        loadingView.startAnimation(AnimationUtils.loadAnimation(
                                container.getContext(),
                                R.anim.loading_image));
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        loadingView.clearAnimation();
                        loadingView.setVisibility(View.GONE);
                    }
                });
        // ViewPager expects instantiateItem to add the view to the container itself.
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(final ViewGroup container,
                            final int position,
                            @NonNull final Object object) {
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
