/*
 * Shows one picked picture with a delete button and reports taps on RxBus. The delete button posts
 * a PageUriInfo with the holder's position and the picture URI, and a tap on the picture posts an
 * ImagePickerConfig with the holder's position and the picture's index.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.event.PageUriInfo;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.ImagePickerConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class DeletablePictureViewHolder extends BaseRecyclerHolder {

    /**
     * Position fixed when the holder is created; both click callbacks send this value, not the
     * position argument that GKOnClickListener passes in.
     */
    private final int position;
    private final ImageView pictureView;
    private final ImageView deleteView;

    private final DisplayImageOptions placeholderOptions;

    public DeletablePictureViewHolder(View itemView, final int position) {
        super(itemView);
        this.position = position;
        pictureView = (ImageView) findView(R.id.image_view_picture);
        deleteView = (ImageView) findView(R.id.image_view_delete);
        placeholderOptions = ImageUtils.rgb565Options(R.drawable.image_place_holder_306_306, true);
    }

    public void bindPicture(@NonNull final Uri uri, final int index) {
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                RxBus.post(new PageUriInfo(DeletablePictureViewHolder.this.position, uri));
            }
        });
        // The URI string is decoded before loading, so percent-escaped characters reach the image
        // loader in their plain form.
        ImageLoader.getInstance().displayImage(Uri.decode(uri.toString()), pictureView, placeholderOptions);
        pictureView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                RxBus.post(new ImagePickerConfig(DeletablePictureViewHolder.this.position, index));
            }
        });
    }
}
