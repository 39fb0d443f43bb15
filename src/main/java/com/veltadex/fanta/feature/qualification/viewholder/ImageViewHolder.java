/*
 * Grid tile that shows one picked image through Universal Image Loader, with a placeholder
 * drawable while it loads. A tap posts an ImageClickEvent that pairs the position given at
 * construction with the index passed at bind time.
 */
package com.veltadex.fanta.feature.qualification.viewholder;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.qualification.model2.ImageClickEvent;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class ImageViewHolder extends BaseRecyclerHolder {

    private final DisplayImageOptions placeholderOptions;

    private final ImageView imageView;

    private final int position;

    public ImageViewHolder(View itemView, int position) {
        super(itemView);

        imageView = (ImageView) findView(R.id.iv_img);
        this.position = position;

        // Built once per holder and reused on every bind.
        placeholderOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_204_204);
    }

    public void bindImage(Uri imageUri, final int index) {
        // The Uri string is percent-decoded before loading, so a path written with %20 is passed
        // on with a plain space.
        ImageLoader.getInstance().displayImage(Uri.decode(imageUri.toString()), imageView, placeholderOptions);
        // The listener is replaced on each bind, so a recycled holder reports its latest index.
        imageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                RxBus.post(new ImageClickEvent(position, index));
            }
        });
    }
}
