/*
 * Binds one downloaded course-lesson row using the shared base setters. Editable rows show only
 * the selector, which posts a CheckableItem over RxBus. Other rows show the play button, open the
 * lesson detail on a tap and open the download popup on a long press. Every posted event and the
 * popup receive the position passed to the constructor.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.model.LessonDownloadInfo;
import com.veltadex.fanta.feature.download.view.model.CheckableItem;
import com.veltadex.fanta.feature.download.view.model.EditableLabel;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;

public final class CourseItemViewHolder extends BaseItemViewHolder {

    private final int position;

    public CourseItemViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
    }

    public void bind(
            final @NonNull LessonDownloadInfo itemInfo,
            boolean isEditable,
            boolean isEditing,
            boolean isPlaying,
            boolean showDivider) {
        // bindBaseContent
        setTitle(itemInfo.getLessonTitle());
        setDuration(itemInfo.getDuration());
        setProgress(itemInfo.getProgress());
        // bindSelector
        final String dbRowId = itemInfo.getId();
        bindSelector(isEditable, isEditing, new SelectListener() {
            @Override
            public void onSelectChanged(boolean isSelected) {
                // Negating the bound state posts the state wanted after the tap, so an unselected
                // row posts true.
                RxBus.post(new CheckableItem(position, dbRowId, !isSelected));
            }
        });
        // bindPlayButton
        final String lessonId = itemInfo.getLessonId();
        bindPlayButton(!isEditable, isPlaying, new PlayListener() {
            @Override
            public void onPlayChanged(boolean isPlaying) {
                // A row bound as playing pauses the global player. Otherwise an EditableLabel
                // carries the position and lesson id to whichever subscriber starts playback.
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    // 触发播放事件
                    RxBus.post(new EditableLabel(position, lessonId));
                }
            }
        });
        // bindBottomDivider
        setDividerVisible(showDivider);
        // bindClickListeners
        if (!isEditable) {
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View view) {
                    // 前往详情页
                    ColumnLessonDetailFragment.newInstance(lessonId).show();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    DownloadPopupHelper.showDownloadPopupAlt(view, position, dbRowId);
                    // Returning true marks the long press as handled, so the normal click does not
                    // follow.
                    return true;
                }
            });
        } else {
            // Both listeners are dropped in edit mode, since a recycled holder may still hold the
            // ones set by a non-editable bind.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }

}
