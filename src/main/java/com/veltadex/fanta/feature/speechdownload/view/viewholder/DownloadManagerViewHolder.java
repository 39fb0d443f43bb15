/*
 * Binds the download manager row that holds a start/pause-all button and a clear button.
 * bindState() sets the button's label and icon from the isManual flag and stores the same flag as
 * the view tag. The click handler reads that tag to choose between pausing and resuming every task
 * in the DownloadManager singleton. The clear button posts a ResultCodeEvent with the position
 * given at construction.
 */
package com.veltadex.fanta.feature.speechdownload.view.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.speechdownload.download.DownloadManager;
import com.veltadex.fanta.feature.speechdownload.view.event.ResultCodeEvent;

/**
 * 下载管理的ViewHolder
 */
public final class DownloadManagerViewHolder extends BaseRecyclerHolder {

    public DownloadManagerViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        this.downloadButton = (TextView) findView(R.id.tv_btn_download);
        this.clearButton = (TextView) findView(R.id.tv_btn_clear);
    }

    /**
     * Fixed at construction, so the clear event always reports the position this holder was
     * created with.
     */
    private final int position;
    private final TextView downloadButton;
    private final TextView clearButton;

    public void bindState(boolean isManual) {
        Drawable drawable;
        if (isManual) {
            // The tag mirrors the label: TRUE goes with the pause text and icon so a tap pauses
            // all tasks, and FALSE goes with the start text and icon so a tap resumes them.
            downloadButton.setTag(Boolean.TRUE);
            downloadButton.setText(ResourceUtils.getString(R.string.downloading_manager_pause));
            drawable = ResourceUtils.getDrawable(R.drawable.download_manager_pause);
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        } else {
            downloadButton.setTag(Boolean.FALSE);
            downloadButton.setText(ResourceUtils.getString(R.string.downloading_manager_start));
            drawable = ResourceUtils.getDrawable(R.drawable.download_manager_start);
            downloadButton.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        }
        downloadButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View widget) {
                // The tag is cast and unboxed, so bindState() must have run before the first tap
                // to set it.
                if ((Boolean) widget.getTag()) {
                    DownloadManager.getInstance().pauseAll();
                } else {
                    DownloadManager.getInstance().resumeAll();
                }
            }
        });
        clearButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View widget) {
                EventBus.RxBus.post(new ResultCodeEvent(position));
            }
        });
    }
}
