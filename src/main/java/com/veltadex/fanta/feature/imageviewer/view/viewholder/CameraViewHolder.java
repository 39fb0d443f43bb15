/*
 * Makes a list item that binds no data and only reacts to taps: each tap posts a PageRequest
 * carrying the position given at construction onto the RxBus for whichever subscriber handles it.
 */
package com.veltadex.fanta.feature.imageviewer.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.imageviewer.controller.params.PageRequest;

public final class CameraViewHolder extends BaseRecyclerHolder {

    public CameraViewHolder(View itemView, final int position) {
        super(itemView);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                RxBus.post(new PageRequest(position));
            }
        });
    }
}
