/*
 * Binds a column list row that holds either an exercise or an audio lesson taken from a
 * FeedAction. Both bind methods derive done and locked flags, plus a voice flag for lessons. They
 * pass these flags through the same private setters for title color, description, play icon, date,
 * latest-study label, icon area, download control and lock icon. Finally they set a click that
 * shows a toast when locked and opens the detail otherwise. Download state arrives at bind time as
 * a CourseLessonDownload and can later be pushed through updateDownloadProgress without a full
 * rebind.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.a.o.model.ColumnAudioItem;
import com.veltadex.a.o.model.ExerciseInfo;
import com.veltadex.a.o.model.FeedAction;
import com.veltadex.a.o.model.VoiceInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.DownloadView;
import com.veltadex.fanta.common.view.customview.PlayAnimView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.PostItemEvent;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.util.CodeMapper;
import com.veltadex.fanta.feature.download.model.CourseLessonDownload;

public final class ColumnLessonViewHolder2 extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView descriptionView;
    private final PlayAnimView playingIcon;
    private final TextView createdDateView;
    private final ImageView lockIcon;
    private final DownloadView downloadView;
    private final TextView waitingView;
    private final TextView latestStudyLabel;
    private final LinearLayout iconLayout;

    private final ReferrerTracker actionHandler;
    /**
     * The position is fixed at construction and is the value the download click posts. The
     * listener's own viewPosition argument is ignored.
     */
    private final int position;


    public ColumnLessonViewHolder2(final View itemView, ReferrerTracker actionHandler, int position) {
        super(itemView);
        this.actionHandler = actionHandler;
        this.position = position;

        titleView = (TextView) this.findView(R.id.text_view_title);
        descriptionView = (TextView) this.findView(R.id.text_view_description);
        playingIcon = (PlayAnimView) this.findView(R.id.voice_playing_icon);
        createdDateView = (TextView) this.findView(R.id.text_view_created_date);
        iconLayout = (LinearLayout) this.findView(R.id.linear_layout_icon);
        lockIcon = (ImageView) this.findView(R.id.image_view_lock);
        downloadView = (DownloadView) this.findView(R.id.download_view);
        waitingView = (TextView) this.findView(R.id.text_view_waiting);
        latestStudyLabel = (TextView) this.findView(R.id.tv_latest_study_label);
    }


    /**
     * The exercise is dereferenced directly, so it must not be null. Null done or locked flags
     * count as false. Exercises have no voice, so the icon area and the download control follow
     * the locked flag alone.
     */
    public void bindExercise(@NonNull FeedAction feedAction, boolean isLatestStudy) {

        final ExerciseInfo exerciseInfo = feedAction.getExercise();

        final boolean exerciseIsDone = BooleanUtils.valueOrFalse(exerciseInfo.isDone());
        final boolean exerciseIsLocked = BooleanUtils.valueOrFalse(exerciseInfo.isLocked());

        // isPlaying is false here, so the title gets color_999999 when done and color_222222
        // otherwise.
        setTitleColor(false, exerciseIsDone);
        titleView.setText(exerciseInfo.getTitle());
        setDescription(exerciseInfo.getSummary());
        setPlayingState(false, false, false);
        createdDateView.setText(TimeUtil.formatMonthDayTime(exerciseInfo.getDatePublished()));
        setLatestStudyVisible(exerciseIsLocked, isLatestStudy);
        setIconVisible(false, exerciseIsLocked);
        // The null lesson and download are not read, because hasVoice is false and the hidden
        // branch runs.
        bindDownload(false, exerciseIsLocked, null, null);
        setLockVisible(exerciseIsLocked);

        ExposureEvents.trackView(itemView, actionHandler);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The locked flag is captured at bind time, so the tap reflects the state at that
                // bind.
                if (exerciseIsLocked) {
                    Toast.makeText(itemView.getContext(), ResourceUtils.getString(
                            R.string.course_lesson_or_exercise_locked_toast), Toast.LENGTH_SHORT).show();
                } else {
                    ColumnExerciseDetailFragment.newInstance(exerciseInfo.getId()).postEventWithoutContext();
                }
            }
        });
    }


    public void bindLesson(
            @NonNull FeedAction feedAction,
            boolean isPlaying,
            boolean isVoicePlaying,
            boolean isLatestStudy,
            CourseLessonDownload download) {

        // The lesson must not be null. A voice counts only when it exists and has a non-empty id.
        final ColumnAudioItem lesson = feedAction.getLesson();

        final boolean lessonIsDone = BooleanUtils.valueOrFalse(lesson.getDone());

        final VoiceInfo voiceInfo = lesson.getVoice();
        final boolean hasVoice = (voiceInfo != null) && !TextUtils.isEmpty(voiceInfo.getId());
        final boolean lessonIsLocked = BooleanUtils.valueOrFalse(lesson.getLocked());

        setTitleColor(isPlaying, lessonIsDone);
        titleView.setText(lesson.getTitle());
        setDescription(lesson.getSummary());
        setPlayingState(hasVoice, isPlaying, isVoicePlaying);
        createdDateView.setText(TimeUtil.formatMonthDayTime(lesson.getDatePublished()));
        setLatestStudyVisible(lessonIsLocked, isLatestStudy);
        setIconVisible(hasVoice, lessonIsLocked);
        // The lesson and download are used only when there is a voice and the lesson is unlocked.
        bindDownload(hasVoice, lessonIsLocked, lesson, download);
        setLockVisible(lessonIsLocked);

        ExposureEvents.trackView(itemView, actionHandler);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                if (lessonIsLocked) {
                    Toast.makeText(itemView.getContext(), ResourceUtils.getString(
                            R.string.course_lesson_or_exercise_locked_toast), Toast.LENGTH_SHORT).show();
                } else {
                    ColumnLessonDetailFragment.newInstance(lesson.getId()).postEventWithoutContext();
                }
            }
        });
    }


    /**
     * Playing takes precedence over done, so a finished lesson that is playing still gets
     * color_f85f48.
     */
    private void setTitleColor(boolean isPlaying, boolean hasDone) {
        final int titleTextColorId;
        if (isPlaying) {
            titleTextColorId = R.color.color_f85f48;
        } else if (hasDone) {
            titleTextColorId = R.color.color_999999;
        } else {
            titleTextColorId = R.color.color_222222;
        }
        titleView.setTextColor(ResourceUtils.getColor(titleTextColorId));
    }

    /**
     * Empty text hides the view and clears it, so a recycled row shows no old summary.
     */
    private void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
            descriptionView.setText(null);
        }
    }

    /**
     * A locked row hides the label even when it is the latest study.
     */
    private void setLatestStudyVisible(boolean isLocked, boolean isLatestStudy) {
        if (!isLocked && isLatestStudy) {
            latestStudyLabel.setVisibility(View.VISIBLE);
            latestStudyLabel.setText("上次学习");
        } else {
            latestStudyLabel.setVisibility(View.GONE);
        }
    }

    private void setLockVisible(boolean isLocked) {
        if (isLocked) {
            lockIcon.setVisibility(View.VISIBLE);
        } else {
            lockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * The area is visible when either a voice or a lock is present. For example, a locked exercise
     * without voice still shows it.
     */
    private void setIconVisible(boolean hasVoice, boolean isLocked) {
        if (hasVoice || isLocked) {
            iconLayout.setVisibility(View.VISIBLE);
        } else {
            iconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without voice, the icon is hidden but still stopped or set to loading according to
     * isPlaying. For example, with hasVoice false and isPlaying true it ends in setLoading,
     * because voice playback is forced to false.
     */
    private void setPlayingState(boolean hasVoice, boolean isPlaying, boolean isVoicePlaying) {
        if (hasVoice) {
            playingIcon.setVisibility(View.VISIBLE);
            updatePlayIcon(isPlaying, isVoicePlaying);
        } else {
            playingIcon.setVisibility(View.GONE);
            updatePlayIcon(isPlaying, false);
        }
    }

    /**
     * Playing with voice playback running starts the animation. Playing alone shows loading, and
     * anything else stops it.
     */
    private void updatePlayIcon(boolean isPlaying, boolean isVoicePlaying) {
        if (isPlaying) {
            if (isVoicePlaying) {
                playingIcon.start();
            } else {
                playingIcon.setLoading();
            }
        } else {
            playingIcon.stop();
        }
    }


    private void bindDownload(
            boolean hasVoice,
            boolean isLocked,
            final ColumnAudioItem lesson,
            CourseLessonDownload download) {
        // Download is offered only for an unlocked lesson that has a voice.
        if (hasVoice && !isLocked) {
            // 显示 DownloadView，可下载
            downloadView.setVisibility(View.VISIBLE);

            downloadView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewPosition, View view) {
                    // Posts the constructor position, not the current adapter position, together
                    // with the lesson captured at this bind.
                    RxBus.post(new PostItemEvent(position, lesson));
                }
            });

            bindDownloadState(download);

        } else {
            // 不显示 DownloadView
            downloadView.setVisibility(View.GONE);
            downloadView.setState(0);
            downloadView.setOnClickListener(null);
            // INVISIBLE rather than GONE keeps the waiting text's space in the layout.
            waitingView.setVisibility(View.INVISIBLE);
        }
    }

    private void bindDownloadState(CourseLessonDownload download) {
        if (download != null) {
            int state = download.getStatus();
            int progress = download.getPercentage();
            updateDownloadProgress(state, progress);
        } else {
            // 没有 status, 说明尚未加入下载缓存
            // 显示未下载状态
            downloadView.setState(0);
            waitingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This is public so that progress updates can reach the row directly. The raw status is first
     * translated by CodeMapper.mapCode, and both the view state and the waiting text follow that
     * mapped value, not the raw one.
     */
    public void updateDownloadProgress(int state, int progress) {

        int viewState = CodeMapper.mapCode(state);

        downloadView.setState(viewState);

        downloadView.setProgress(progress);

        setWaitingVisible(viewState);
    }

    private void setWaitingVisible(int viewState) {
        // state 4: waiting in the download queue
        if (viewState == 4) {
            waitingView.setVisibility(View.VISIBLE);
        } else {
            waitingView.setVisibility(View.INVISIBLE);
        }
    }

}
