/*
 * Binds one downloaded lecture row through BaseItemViewHolder. When the row is editable, only the
 * selector shows, and a tap posts a SelectableItem with the constructor's position, the row id and
 * the wanted selection. When it is not, the play button either pauses the shared player or posts a
 * NamedKey. A tap on the row opens the lecture detail, and a long press opens the download popup
 * for the row id.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.download.model.LectureDownloadInfo;
import com.veltadex.fanta.feature.download.view.model.NamedKey;
import com.veltadex.fanta.feature.download.view.model.SelectableItem;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;

public final class CourseraItemViewHolder extends BaseItemViewHolder {

    private final int position;

    public CourseraItemViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
    }

    public void bind(
            @NonNull final LectureDownloadInfo itemInfo,
            boolean isEditable,
            boolean isEditing,
            boolean isPlaying,
            boolean showDivider) {
        // bindBaseContent
        setTitle(itemInfo.getLectureTitle());
        setDuration(itemInfo.getDuration());
        setProgress(itemInfo.getProgress());
        // bindSelector
        final String realId = itemInfo.getId();
        bindSelector(isEditable, isEditing, new SelectListener() {
            @Override
            public void onSelectChanged(boolean isSelected) {
                // !isSelected turns the state shown at bind time into the requested one, so a row
                // shown as selected posts false.
                RxBus.post(new SelectableItem(position, realId, !isSelected));
            }
        });
        // bindPlayButton
        final String lectureId = itemInfo.getLectureId();
        bindPlayButton(!isEditable, isPlaying, new PlayListener() {
            @Override
            public void onPlayChanged(boolean isPlaying) {
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    // 触发播放事件
                    RxBus.post(new NamedKey(position, lectureId));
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
                    LectureDetailFragment.newInstance(lectureId, null, null, null, null).show();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so no click follows.
                    DownloadPopupHelper.showDownloadPopupAlt(view, position, realId);
                    return true;
                }
            });
        } else {
            // Clearing both listeners in edit mode stops a reused holder from opening the detail
            // screen or the popup.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }

}
