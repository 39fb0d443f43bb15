/*
 * Binds one downloaded audio row in normal or edit mode. The three bind methods fill the title and
 * duration the same way and differ only in the subtitle line, which shows the item's subtitle, its
 * size in edit mode, or its listening progress. Each then calls bindPlayState(), which in edit
 * mode shows a selector that posts a DownloadSelectionEvent and otherwise shows a play or pause
 * button chosen by asking PlaybackStateChecker. Each also calls bindClick(), which in normal mode
 * sends a row tap to a detail fragment picked by the item's type value and title.
 */
package com.veltadex.fanta.feature.speechdownload.view.viewholder;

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
import com.veltadex.fanta.feature.common.format.EventBus;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;
import com.veltadex.fanta.feature.speechdownload.event.DownloadSelectionEvent;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadItem;
import com.veltadex.fanta.feature.speechdownload.view.event.StatusMessageEvent;

/**
 * 语音item的ViewHolder
 */
public final class SpeechItemViewHolder extends BaseRecyclerHolder {

    /**
     * position is fixed here and is sent in both the selection and play events.
     */
    public SpeechItemViewHolder(View view, int position) {
        super(view);
        this.position = position;
    }

    /**
     * Field initializers run after super(view), so findView() already has the item view to search.
     */
    private final TextView titleText = (TextView) findView(R.id.tv_title);
    private final TextView durationText = (TextView) findView(R.id.tv_duration);
    private final TextView targetTitleText = (TextView) findView(R.id.tv_target_title);
    private final ImageView playButton = (ImageView) findView(R.id.iv_btn_play);
    private final ImageView selectButton = (ImageView) findView(R.id.iv_btn_selector);

    private final int position;

    /**
     * Behaves like bind(item, false): subtitle shown, play button visible and row taps enabled.
     */
    public void bind(@NonNull final SpeechDownloadItem item) {
        this.titleText.setText(item.getUrl());
        this.durationText.setText(TimeUtil.formatDuration(item.getType()));
        this.targetTitleText.setText(item.getSubtitle());
        bindPlayState(item, false);
        bindClick(item, false);
    }

    public void bind(@NonNull final SpeechDownloadItem item, boolean isEdit) {
        this.titleText.setText(item.getUrl());
        this.durationText.setText(TimeUtil.formatDuration(item.getType()));
        if (isEdit) {
            // In edit mode the subtitle line shows the formatted file size instead of the
            // subtitle.
            targetTitleText.setText(ByteUtils.formatSize(item.getSize()));
        } else {
            targetTitleText.setText(item.getSubtitle());
        }
        bindPlayState(item, isEdit);
        bindClick(item, isEdit);
    }

    public void bindProgress(@NonNull final SpeechDownloadItem item, boolean isEdit) {
        this.titleText.setText(item.getUrl());
        this.durationText.setText(TimeUtil.formatDuration(item.getType()));
        // 100 shows 已听完, any other positive value shows a percentage (45 gives 45%), and 0 or a
        // negative value clears the line by setting null.
        int progress = item.getProgress();
        String subTitle;
        if (progress == 100) {
            subTitle = "已听完";
        } else if (progress > 0) {
            subTitle = progress + "%";
        } else {
            subTitle = null;
        }
        this.targetTitleText.setText(subTitle);
        bindPlayState(item, isEdit);
        bindClick(item, isEdit);
    }

    private void bindClick(final SpeechDownloadItem item, boolean isEdit) {
        // In edit mode the row listener is removed, so taps reach only the selector button.
        if (!isEdit) {
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View widget) {
                    int type = item.getTypeValue();
                    String identity = item.getPath();
                    // Type 1000 opens SpeechDetailFragment with the path, 1001 picks the lesson or
                    // article fragment by the title, 1003 always opens ClassLessonDetailFragment,
                    // and 1002 opens LectureDetailFragment. Any other type, or a 1001 title other
                    // than lesson or article, does nothing.
                    if (1000 == type) {
                        SpeechDetailFragment.newInstance(identity, null, null, null).postEventWithoutContext();
                    } else if (1001 == type) {
                        String subType = item.getTitle();
                        // The value of getImageUrl() is passed as the column id to both column
                        // fragments.
                        String columnId = item.getImageUrl();
                        if ("lesson".equals(subType)) {
                            ColumnLessonDetailFragment.newInstance(columnId).postEventWithoutContext();
                        } else if ("article".equals(subType)) {
                            ColumnArticleDetailFragment.newInstance(identity, columnId, false, null).postEventWithoutContext();
                        }
                    } else if (1003 == type) {
                        ClassLessonDetailFragment.newInstance(item.getImageUrl(), false, "", -1).postEventWithoutContext();
                    } else if (1002 == type) {
                        LectureDetailFragment.newInstance(item.getImageUrl(), null, null, null, null).postEventWithoutContext();
                    }
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    private void bindPlayState(final SpeechDownloadItem item, boolean isEdit) {
        if (isEdit) {
            playButton.setVisibility(View.GONE);
            selectButton.setVisibility(View.VISIBLE);
            // The selector icon follows isCompleted(); a tap only posts the event with the
            // position and uuid and does not change the icon here.
            if (item.isCompleted()) {
                selectButton.setImageResource(R.drawable.downloaded_selected);
            } else {
                selectButton.setImageResource(R.drawable.downloaded_unselect);
            }
            selectButton.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int widgetId, View widget) {
                    EventBus.RxBus.post(new DownloadSelectionEvent(position, item.getUuid()));
                }
            });
        } else {
            playButton.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.GONE);
            // Calculate the play state of current item.
            boolean isPlaying = false;
            // Uses the same type values and title checks as bindClick(), except that for 1003 the
            // title also chooses between class lesson and class article. An unmatched type or
            // title leaves isPlaying false, so the play icon is shown.
            int type = item.getTypeValue();
            String identity = item.getPath();
            if (1000 == type) {
                isPlaying = PlaybackStateChecker.isSpeechVoicePlaying(identity);
            } else if (1001 == type) {
                String subType = item.getTitle();
                String columnId = item.getImageUrl();
                if ("lesson".equals(subType)) {
                    isPlaying = PlaybackStateChecker.isLessonPlaying(columnId);
                } else if ("article".equals(subType)) {
                    isPlaying = PlaybackStateChecker.isArticlePlaying(columnId);
                }
            } else if (1003 == type) {
                String subType = item.getTitle();
                String classId = item.getImageUrl();
                if ("lesson".equals(subType)) {
                    isPlaying = PlaybackStateChecker.isClassLessonPlaying(classId);
                } else if ("article".equals(subType)) {
                    isPlaying = PlaybackStateChecker.isClassArticlePlaying(classId);
                }
            } else if (1002 == type) {
                isPlaying = PlaybackStateChecker.isLecturePlaying(item.getImageUrl());
            }
            // Bind actions according to the play state.
            if (isPlaying) {
                playButton.setImageResource(R.drawable.downloaded_played);
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int widgetId, View widget) {
                        PlayerController.getInstance().pause();
                    }
                });
            } else {
                playButton.setImageResource(R.drawable.downloaded_play);
                playButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int widgetId, View widget) {
                        EventBus.RxBus.post(new StatusMessageEvent(position, item.getUuid()));
                    }
                });
            }
        }
    }
}
