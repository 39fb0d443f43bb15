/*
 * Binds a downloaded speech unit row that is built from a whole bundle rather than a single item.
 * The title text comes from the bundle summary, and the numeric fields come from DownloadStats
 * computed over the bundle. The bundle title serves as the row's key for selection events and the
 * long-press popup, and the cover value opens the detail page. Editing mode removes the row click
 * and long press.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.model.VoiceDownloadBundle;
import com.veltadex.fanta.feature.download.view.model.IdHolder;
import com.veltadex.fanta.feature.download.view.model.UnitSelectEvent;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.veltadex.fanta.feature.download.view.utils.DownloadStats;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

/**
 * 已下载的课时。
 */

public final class SpeechUnitItemViewHolder extends BaseItemViewHolder {

    /**
     * Fixed at construction; IdHolder events carry only this position, not a title.
     */
    private final int position;

    public SpeechUnitItemViewHolder(View itemView, int position) {
        super(itemView);

        this.position = position;
    }

    public void bind(@NonNull VoiceDownloadBundle downloadBundle,
                     boolean isEditing,
                     boolean isSelectVisible,
                     boolean showPlayButton,
                     boolean showDivider) {
        // 设置主标题
        setTitle(downloadBundle.getSummary());

        // 设置时长
        setDuration(DownloadStats.getTotalSize(downloadBundle));

        // 设置下载进度
        setProgress(DownloadStats.getAverageProgress(downloadBundle));

        // 更新勾选状态
        final String title = downloadBundle.getTitle();
        // Selection is keyed by title, and the event carries the inverse of the reported
        // isSelected value.
        bindSelector(isEditing, isSelectVisible, new SelectListener() {
            @Override
            public void onSelectChanged(final boolean isSelected) {
                RxBus.post(new UnitSelectEvent(position, title, !isSelected));
            }
        });

        // 设置播放按钮
        bindPlayButton(!isEditing, showPlayButton, new PlayListener() {
            @Override
            public void onPlayChanged(final boolean isPlaying) {
                // Pausing goes straight to the shared player; a start request is posted as an
                // IdHolder that holds only the position.
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    RxBus.post(new IdHolder(position));
                }
            }
        });

        // 设置列表分割线
        setDividerVisible(showDivider);

        // 设置整个 item 的点击事件
        if (!isEditing) {
            // Read only when not editing, because only the detail click uses it.
            final String cover = downloadBundle.getCover();
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // 进入详情页
                    SpeechDetailFragment.newInstance(
                            cover, null, -1, null).postEventWithoutContext();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    DownloadPopupHelper.showDownloadPopupAlt(view, position, title);
                    return true;
                }
            });
        } else {
            // Views are recycled, so both listeners are cleared; otherwise an editing row could
            // still open the detail page or the popup bound earlier.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }
}
