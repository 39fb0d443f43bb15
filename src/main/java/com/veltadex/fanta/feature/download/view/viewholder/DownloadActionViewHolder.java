/*
 * Shows the download page's two action buttons and turns their clicks into bus events for one
 * fixed list position. bindState sets the download button's label, icon and a Boolean tag from the
 * running flag, then attaches both listeners. On click, that tag decides which event the download
 * button sends, while the clear button always posts a CountBadge.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.view.model.CountBadge;
import com.veltadex.fanta.feature.download.view.model.CountHolder;
import com.veltadex.fanta.feature.download.view.model.Marker;

/**
 * 下载列表页操作按钮的容器。
 */

public final class DownloadActionViewHolder extends BaseRecyclerHolder {

    /**
     * Fixed at construction; every event posted from this holder carries this value.
     */
    private final int position;

    private final TextView downloadButton;
    private final TextView clearButton;

    public DownloadActionViewHolder(View itemView, int position) {
        super(itemView);

        this.position = position;

        downloadButton = findView(R.id.tv_btn_download);
        clearButton = findView(R.id.tv_btn_clear);
    }

    /**
     * The tag is written before the listener is attached, so the Boolean cast in the click handler
     * always finds a value.
     */
    public void bindState(boolean isRunning) {
        if (isRunning) {
            downloadButton.setTag(true);
            downloadButton.setText(ResourceUtils.getString(R.string.downloading_manager_pause));
            Drawable pauseIcon = ResourceUtils.getDrawable(
                    R.drawable.download_manager_pause);
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    pauseIcon, null, null, null);
        } else {
            downloadButton.setTag(false);
            downloadButton.setText(ResourceUtils.getString(R.string.downloading_manager_start));
            Drawable startIcon = ResourceUtils.getDrawable(
                    R.drawable.download_manager_start);
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    startIcon, null, null, null);
        }
        downloadButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int id, final View v) {
                // The handler reads the state stored by the last bindState rather than the method
                // argument, so a running button posts Marker and a stopped one posts CountHolder.
                final boolean isRunning = (Boolean) v.getTag();
                if (isRunning) {
                    RxBus.post(new Marker(position));
                } else {
                    RxBus.post(new CountHolder(position));
                }
            }
        });
        clearButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                RxBus.post(new CountBadge(position));
            }
        });
    }
}
