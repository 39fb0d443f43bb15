/*
 * ViewPager adapter that shows each URI in a SketchImageView with a progress view. Click and
 * progress setup and the loading itself are handed to ImageViewerHelper, along with the adapter's
 * display mode. Page views are their own keys, and every page is reported as changed.
 */
package com.veltadex.fanta.feature.imageviewer.view.adapter;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.imageviewer.controller.util.ImageViewerHelper;
import com.veltadex.fanta.feature.imageviewer.view.customview.ImageLoadingProgressView;

import java.util.List;

import me.panpf.sketch.SketchImageView;

public final class SketchPagerAdapter extends PagerAdapter {

    private final int displayMode;
    private final List<Uri> uris;

    public SketchPagerAdapter(int displayMode,
                              List<Uri> uris) {
        this.displayMode = displayMode;
        this.uris = uris;
    }

    @Override
    public int getCount() {
        return uris.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The decoded string is both the progress view's tag and the address loaded below.
        String imageUri = Uri.decode(uris.get(position).toString());
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // below as ViewPager requires.
        View itemView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.item_image_viewer, container, false);
        SketchImageView imageView = (SketchImageView) itemView.findViewById(R.id.sketch_image_view);
        ImageLoadingProgressView progressView = (ImageLoadingProgressView) itemView.findViewById(R.id.image_load_progress_view);
        progressView.setTag(imageUri);
        ImageViewerHelper.setupClickAndProgress(displayMode, imageView, progressView);
        ImageViewerHelper.loadImage(imageUri, imageView, false);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes ViewPager drop and re-create every page on notifyDataSetChanged, so
        // a changed URI list is redrawn in full.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
