/*
 * Shows one in-progress download row: title, duration, a progress bar, file size and a status
 * line. bind() fills the fields from a SpeechDownloadProgress, then applyStatus() maps a numeric
 * status to one of six show methods. Each show method picks one of three style methods for the bar
 * drawable and status color and sets the status text. Tapping the row asks the DownloadManager
 * singleton to toggle the task by its uuid.
 */
package com.veltadex.fanta.feature.speechdownload.view.viewholder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ByteUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speechdownload.download.DownloadManager;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadProgress;

/**
 * 正在下载的item的ViewHolder
 */
public final class DownloadingItemViewHolder extends BaseRecyclerHolder {

    public DownloadingItemViewHolder(View view) {
        super(view);
    }

    /**
     * Field initializers run after super(view) returns, so findView() can already search the item
     * view here.
     */
    private final TextView titleText = (TextView) findView(R.id.tv_title);
    private final ProgressBar progressBar = (ProgressBar) findView(R.id.pb_download_progress);
    private final TextView durationText = (TextView) findView(R.id.tv_duration);
    private final TextView sizeText = (TextView) findView(R.id.tv_download_file_size);
    private final TextView statusText = (TextView) findView(R.id.tv_download_status);

    public void bind(final SpeechDownloadProgress progress) {
        this.titleText.setText(progress.getTitle());
        this.durationText.setText(TimeUtil.formatDuration(progress.getPlayedCount()));
        // The bar's maximum comes from getSize() and its progress from getItemCount(); for example
        // a max of 200 and a progress of 50 fill a quarter of the bar.
        this.progressBar.setMax(progress.getSize());
        this.progressBar.setProgress(progress.getItemCount());
        this.sizeText.setText(ByteUtils.formatSize(progress.getTotalCount()));
        applyStatus(progress);
        this.itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int widgetId, View widget) {
                // Each bind replaces this listener, so a tap toggles the task of the progress
                // object bound most recently.
                DownloadManager.getInstance().toggleTask(progress.getUuid());
            }
        });
    }

    private void applyStatus(SpeechDownloadProgress progress) {
        // The status is read from getPlayedSize(); 9993 and 9994 both show the paused state, and
        // any value not listed, 0 included, falls through to the waiting state.
        int status = progress.getPlayedSize();
        if (9992 == status) {
            showDownloading();
        } else if (9993 == status || 9994 == status) {
            showPaused();
        } else if (9995 == status) {
            showCompleted();
        } else if (9996 == status) {
            showFailed();
        } else if (9999 == status) {
            showDeleted();
        } else {
            showWaiting();
        }
    }

    private void showPaused() {
        styleInactive();
        statusText.setText("已暂停，点击继续下载");
    }

    private void showDownloading() {
        styleActive();
        statusText.setText("下载中…");
    }

    private void showWaiting() {
        styleWaiting();
        statusText.setText("等待中…");
    }

    private void showCompleted() {
        styleActive();
        statusText.setText("已完成");
    }

    private void showDeleted() {
        styleActive();
        statusText.setText("已删除");
    }

    private void showFailed() {
        styleInactive();
        statusText.setText("下载失败，点击继续下载");
    }

    /**
     * Shared by the downloading, completed and deleted states; paused and failed use
     * styleInactive().
     */
    private void styleActive() {
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.progress_bar_78b6ff_f1f7ff));
        statusText.setTextColor(ResourceUtils.getColor(R.color.color_78b6ff));
    }

    private void styleInactive() {
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.progress_bar_999999_eaeaea));
        statusText.setTextColor(ResourceUtils.getColor(R.color.color_999999));
    }

    /**
     * Used only by the waiting state: it keeps the inactive bar drawable but gives the status text
     * its own color.
     */
    private void styleWaiting() {
        progressBar.setProgressDrawable(ResourceUtils.getDrawable(R.drawable.progress_bar_999999_eaeaea));
        statusText.setTextColor(ResourceUtils.getColor(R.color.color_ffc83b));
    }
}
