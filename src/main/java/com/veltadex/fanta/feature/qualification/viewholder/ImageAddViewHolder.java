/*
 * Grid tile that shows the add-picture icon; a tap posts an IntHolder carrying the position given
 * at construction on RxBus, for any subscriber listening for add requests.
 */
package com.veltadex.fanta.feature.qualification.viewholder;

import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.qualification.model2.IntHolder;

public final class ImageAddViewHolder extends BaseRecyclerHolder {

    private final ImageView imageView;

    private final int position;

    public ImageAddViewHolder(View itemView, int position) {
        super(itemView);

        imageView = (ImageView) findView(R.id.iv_img);
        this.position = position;
    }

    public void bindData() {
        imageView.setImageResource(R.drawable.icon_add_pic);
        imageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // position is fixed per holder, so the same value is posted however often the
                // holder is rebound.
                RxBus.post(new IntHolder(position));
            }
        });
    }
}
