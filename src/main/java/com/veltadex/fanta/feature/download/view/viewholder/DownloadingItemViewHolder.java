/*
 * Binds one module download row: title, formatted duration and size, a progress bar, and a status
 * line chosen from the numeric status code. updateStatus picks one of six show methods, and each
 * one sets colours, text and an item tag of true, false or null. The click handler reads that tag
 * back, so the status decides whether a tap posts TextHolder, LabelHolder or nothing. A long press
 * opens the download popup for the row's position and id.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ByteUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.view.model.LabelHolder;
import com.veltadex.fanta.feature.download.view.model.TextHolder;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;

/**
 * Module 的下载列表项。
 */

public final class DownloadingItemViewHolder extends BaseRecyclerHolder {

    /**
     * Fixed at construction and sent with every event and popup from this row.
     */
    private final int position;

    private final TextView titleView;
    private final ProgressBar progressBar;
    private final TextView durationView;
    private final TextView sizeView;
    private final TextView statusView;

    public DownloadingItemViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;

        titleView = findView(R.id.tv_title);
        progressBar = findView(R.id.pb_download_progress);
        durationView = findView(R.id.tv_duration);
        sizeView = findView(R.id.tv_download_file_size);
        statusView = findView(R.id.tv_download_status);

        // Progress values are read against a maximum of 100, so a progress of 40 fills 40% of the
        // bar.
        progressBar.setMax(100);
    }

    /**
     * Both listeners are replaced on every call, so a reused row acts on the id of the item bound
     * most recently.
     */
    public void bind(final ModuleDownloadInfo downloadInfo) {
        titleView.setText(downloadInfo.getTitle());

        durationView.setText(TimeUtil.formatDuration(downloadInfo.getDuration()));

        progressBar.setProgress(downloadInfo.getProgress());
        sizeView.setText(ByteUtils.formatSize(downloadInfo.getSize()));

        updateStatus(downloadInfo);

        final String id = downloadInfo.getId();

        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int viewId, final View v) {
                // A null tag, set for completed and deleted rows, makes the tap do nothing; true
                // posts TextHolder and false posts LabelHolder.
                final Boolean isActive = (Boolean) v.getTag();
                if (isActive != null) {
                    if (isActive) {
                        RxBus.post(new TextHolder(position, id));
                    } else {
                        RxBus.post(new LabelHolder(position, id));
                    }
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View view) {
                DownloadPopupHelper.showDownloadPopupAlt(view, position, id);
                return true;
            }
        });
    }

    /**
     * Codes are matched exactly, and any code not listed falls to the waiting display, which still
     * tags the row as true. For example, 769 and 770 both go to showPaused, so a tap then posts
     * LabelHolder.
     */
    private void updateStatus(final ModuleDownloadInfo downloadInfo) {

        // 按下载状态码切换显示样式
        final int status = downloadInfo.getStatus();
        if (772 == status) {
            showDownloading();
        } else if (769 == status
                || 770 == status) {
            showPaused();
        } else if (1024 == status) {
            showCompleted();
        } else if (768 == status) {
            showFailed();
        } else if (1280 == status) {
            showDeleted();
        } else {
            showWaiting();
        }

    }

    /**
     * Paused and failed share the same style and a false tag, so a tap on either posts the same
     * event.
     */
    private void showPaused() {
        applyPausedStyle();
        statusView.setText("已暂停，点击继续下载");
        itemView.setTag(false);
    }

    private void showDownloading() {
        applyActiveStyle();
        statusView.setText("下载中…");
        itemView.setTag(true);
    }

    private void showWaiting() {
        applyWaitingStyle();
        statusView.setText("等待中…");
        itemView.setTag(true);
    }

    /**
     * Setting the tag to null is what turns tapping off for this row.
     */
    private void showCompleted() {
        applyActiveStyle();
        statusView.setText("已完成");
        itemView.setTag(null);
    }

    private void showDeleted() {
        applyActiveStyle();
        statusView.setText("已删除");
        itemView.setTag(null);
    }

    private void showFailed() {
        applyPausedStyle();
        statusView.setText("下载失败，点击继续下载");
        itemView.setTag(false);
    }

    /**
     * Used for the downloading, completed and deleted displays.
     */
    private void applyActiveStyle() {
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(
                R.drawable.progress_bar_78b6ff_f1f7ff));
        statusView.setTextColor(ResourceUtils.getColor(R.color.color_78b6ff));
    }

    private void applyPausedStyle() {
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(
                R.drawable.progress_bar_999999_eaeaea));
        statusView.setTextColor(ResourceUtils.getColor(R.color.color_999999));
    }

    /**
     * Uses the same progress drawable as the paused style but a different text colour resource.
     */
    private void applyWaitingStyle() {
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(
                R.drawable.progress_bar_999999_eaeaea));
        statusView.setTextColor(ResourceUtils.getColor(R.color.color_ffc83b));
    }
}
