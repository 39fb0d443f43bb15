/*
 * Binds one row of the mixed downloaded feed, where items of several content kinds share one
 * layout. bindItem fills the title, the duration and a third line, then sets the action buttons
 * and the row click handlers; bindSimple does the same with editing turned off. In edit mode only
 * the selector shows, and a tap posts a SelectionChangedEvent. Otherwise the play button pauses
 * the shared player or posts a KeyValue, a row tap opens a detail screen chosen by the item's
 * download type, and a long press opens the download popup. Every event carries the position given
 * to the constructor and the row id from getId.
 */
package com.veltadex.fanta.feature.download.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ByteUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticleDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.download.model.ModuleDownloadInfo;
import com.veltadex.fanta.feature.download.view.model.KeyValue;
import com.veltadex.fanta.feature.download.view.model.SelectionChangedEvent;
import com.veltadex.fanta.feature.download.view.utils.DownloadPopupHelper;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

public final class DownloadFeedViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView durationView;
    private final TextView targetView;
    private final ImageView playButton;
    private final ImageView selectorButton;

    /**
     * The list position set once in the constructor; the bind methods never change it.
     */
    private final int position;

    public DownloadFeedViewHolder(View itemView, int position) {
        super(itemView);
        titleView = findView(R.id.tv_title);
        durationView = findView(R.id.tv_duration);
        targetView = findView(R.id.tv_target_title);
        playButton = findView(R.id.iv_btn_play);
        selectorButton = findView(R.id.iv_btn_selector);
        this.position = position;
    }

    /**
     * Passing false for both flags hides the selector and installs the play button and the row
     * click handlers.
     */
    public void bindSimple(
            @NonNull final ModuleDownloadInfo itemInfo,
            boolean isPlaying) {
        // 不可编辑，仅带播放状态
        bindItem(itemInfo, false, false, isPlaying);
    }

    public void bindItem(
            @NonNull final ModuleDownloadInfo itemInfo,
            boolean isEditable,
            boolean isEditing,
            boolean isPlaying) {
        // bindBaseContent
        titleView.setText(itemInfo.getTitle());
        durationView.setText(TimeUtil.formatDuration(itemInfo.getDuration()));
        // The third line depends on the mode: in edit mode it shows the stored size formatted by
        // ByteUtils, otherwise the item's subtitle.
        if (isEditable) {
            targetView.setText(ByteUtils.formatSize(itemInfo.getSize()));
        } else {
            targetView.setText(itemInfo.getSubTitle());
        }
        // bindActionButtons
        bindActionButtons(itemInfo.getId(), isEditable, isEditing, isPlaying);
        // bindClickListeners
        bindClickListeners(itemInfo, isEditable);
    }

    /**
     * Installs the row tap and long-press handlers only when the row is not editable, and clears
     * both otherwise so a recycled holder keeps none from an earlier bind.
     */
    private void bindClickListeners(final ModuleDownloadInfo itemInfo, boolean isEditable) {
        if (!isEditable) {
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View view) {
                    // The download type is read at tap time, not at bind time. A type that matches
                    // no case makes the tap do nothing.
                    switch (itemInfo.getDownloadType()) {
                        // 直播
                        case 16: {
                            SpeechDetailFragment
                                    .newInstance(itemInfo.getDownloadTargetId(), null, null, null)
                                    .show();
                            break;
                        }
                        // 专栏
                        case 33: {
                            // Unlike the other cases, this screen also needs the module id along
                            // with the target id.
                            String targetId = itemInfo.getDownloadTargetId();
                            ColumnArticleDetailFragment
                                    .newInstance(itemInfo.getModuleId(), targetId, false, null)
                                    .show();
                            break;
                        }
                        // 课程
                        case 49: {
                            String targetId = itemInfo.getDownloadTargetId();
                            ColumnLessonDetailFragment
                                    .newInstance(targetId)
                                    .show();
                            break;
                        }
                        // 小讲
                        case 65: {
                            ClassLessonDetailFragment
                                    .newInstance(itemInfo.getDownloadTargetId(), false, "", -1)
                                    .show();
                            break;
                        }
                        // Coursera
                        case 81: {
                            LectureDetailFragment
                                    .newInstance(itemInfo.getDownloadTargetId(), null, null, null, null)
                                    .show();
                            break;
                        }
                    }
                }
            });
            final String id = itemInfo.getId();
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Returning true consumes the long press so the row tap does not also fire.
                    DownloadPopupHelper.showDownloadPopupAlt(view, position, id);
                    return true;
                }
            });
        } else {
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
        }
    }

    /**
     * The selector and the play button are mutually exclusive: edit mode hides the play button and
     * shows the selector, and the other mode does the reverse.
     */
    private void bindActionButtons(final String dbRowId,
                                   boolean isEditable,
                                   boolean isEditing,
                                   boolean isPlaying) {
        if (isEditable) {
            playButton.setVisibility(View.GONE);
            selectorButton.setVisibility(View.VISIBLE);
            if (isEditing) {
                selectorButton.setImageResource(R.drawable.downloaded_selected);
            } else {
                selectorButton.setImageResource(R.drawable.downloaded_unselect);
            }
            // 使用 Tag
            selectorButton.setTag(isEditing);
            selectorButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View view) {
                    // The tag holds the state from the most recent bind, so this reads what the
                    // row is showing now.
                    boolean isEditing = (boolean) view.getTag();
                    // Posts the negated state, which is the selection the user asks for: a row
                    // shown as unselected posts true.
                    RxBus.post(new SelectionChangedEvent(position, dbRowId, !isEditing));
                }
            });
        } else {
            playButton.setVisibility(View.VISIBLE);
            selectorButton.setVisibility(View.GONE);
            // When the row is shown as playing, a tap pauses the global player directly. Otherwise
            // a KeyValue with the position and the row id is posted so a subscriber can start
            // playback.
            if (isPlaying) {
                playButton.setImageResource(R.drawable.downloaded_played);
                // 点击后停止
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int widgetId, View view) {
                        PlayerController.getInstance().pause();
                    }
                });
            } else {
                playButton.setImageResource(R.drawable.downloaded_play);
                // 点击后播放
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int widgetId, View view) {
                        RxBus.post(
                                new KeyValue(position, dbRowId)
                        );
                    }
                });
            }
        }
    }

}
