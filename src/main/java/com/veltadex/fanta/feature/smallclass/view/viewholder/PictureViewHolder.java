/*
 * Holds a picture view that a caller can hide, using GONE so it takes no space in the layout.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class PictureViewHolder extends BaseRecyclerHolder {

    private final ImageView pictureView;

    public PictureViewHolder(View itemView) {
        super(itemView);
        pictureView = (ImageView) findView(R.id.image_view_picture);
    }

    public void hidePicture() {
        pictureView.setVisibility(View.GONE);
    }
}
