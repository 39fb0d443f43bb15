/*
 * Shows the select-all toggle of the offline download list. The icon reflects the selected flag
 * passed in. A tap only posts a FlagEvent with the inverted value, and the icon changes once the
 * list binds again with the new state.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.FlagEvent;

/**
 * ViewHolder (课程语音离线下载 -> 全选)
 */
public final class SelectAllViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final ImageView selectAllView;

    public SelectAllViewHolder(View itemView) {
        super(itemView);
        this.selectAllView = (ImageView) this.findView(R.id.image_view_select_all);
    }

    public void bindSelectAll(final boolean selected) {
        if (selected) {
            selectAllView.setImageResource(R.drawable.icon_item_selected);
        } else {
            selectAllView.setImageResource(R.drawable.icon_item_not_select);
        }

        selectAllView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The flag is captured from this bind, so a second tap before any rebind posts the
                // same value again.
                RxBus.post(new FlagEvent(!selected));
            }
        });
    }
}
