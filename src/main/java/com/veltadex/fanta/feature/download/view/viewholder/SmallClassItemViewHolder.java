/*
 * Binds a downloaded lesson row and routes its interactions through the base holder's selector,
 * play button and divider helpers. Two ids are kept apart: the item id feeds selection events and
 * the long-press popup, while the lesson id feeds play requests and the detail page. In editing
 * mode the row's own click and long press are switched off.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.download.model.LessonItem;
import com.veltadex.fanta.feature.download.view.event.ItemSelectEvent;
import com.veltadex.fanta.feature.download.view.model.MutableName;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;

/**
 * 已下载的小课课时。
 */

public final class SmallClassItemViewHolder extends BaseItemViewHolder {

    /**
     * Fixed at construction and carried by every posted event and by the popup.
     */
    private final int position;

    public SmallClassItemViewHolder(View itemView, int position) {
        super(itemView);

        this.position = position;
    }

    public void bind(@NonNull LessonItem lessonItem,
                     boolean isEditing,
                     boolean isSelectVisible,
                     boolean showPlayButton,
                     boolean showDivider) {
        // 设置主标题
        setTitle(lessonItem.getLessonTitle());

        // 设置时长
        setDuration(lessonItem.getDuration());

        // 设置下载进度
        setProgress(lessonItem.getProgress());

        // 更新勾选状态
        final String id = lessonItem.getId();

        // The event carries the inverse of the reported isSelected value.
        bindSelector(isEditing, isSelectVisible, new SelectListener() {
            @Override
            public void onSelectChanged(final boolean isSelected) {
                RxBus.post(new ItemSelectEvent(position, id, !isSelected));
            }
        });

        // 设置播放按钮
        final String lessonId = lessonItem.getLessonId();

        // The first argument is false while editing. When the callback reports playing, the shared
        // player is paused directly; otherwise a MutableName holding the lesson id is posted on
        // the bus.
        bindPlayButton(!isEditing, showPlayButton, new PlayListener() {
            @Override
            public void onPlayChanged(final boolean isPlaying) {
                if (isPlaying) {
                    PlayerController.getInstance().pause();
                } else {
                    RxBus.post(new MutableName(position, lessonId));
                }
            }
        });

        // 设置列表分割线
        setDividerVisible(showDivider);

        // 设置整个 item 的点击事件
        if (!isEditing) {
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    // 进入详情页
                    ClassLessonDetailFragment.newInstance(
                            lessonId, false, "", -1).postEventWithoutContext();
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(final View view) {
                    DownloadPopupHelper.showDownloadPopupAlt(view, position, id);
                    return true;
                }
            });
        } else {
            // Views are recycled, so both listeners must be cleared here; otherwise a row bound in
            // editing mode could still open the detail page or the popup from its previous bind.
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }
}
