/*
 * Renders one lesson row in a class lesson list and reflects its playback, lock and download
 * state. bind derives three facts from the lesson (locked, has voice, has video) and hands them to
 * small setters that each own one or two views. The play icon appears for any voice-only lesson,
 * while the download button also requires the lesson to be unlocked. Download progress can later
 * be refreshed without a full rebind through bindProgress, and taps either post events on RxBus or
 * open the lesson detail page.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.model.LessonItem;
import com.veltadex.api.model.VoiceInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.DownloadView;
import com.veltadex.fanta.common.view.customview.PlayAnimView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.util.CodeMapper;
import com.veltadex.fanta.feature.download.model.SmallClassLessonDownload;
import com.veltadex.fanta.feature.smallclass.model2.SectionPosition;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassLessonDetailFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class LessonViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final TextView descriptionView;
    private final PlayAnimView playIcon;
    private final ImageView videoIcon;
    private final TextView dateView;
    private final DownloadView downloadView;
    private final LinearLayout iconLayout;
    private final ImageView lockView;
    private final TextView waitingView;
    private final TextView latestLabel;

    /**
     * List position fixed at construction and sent in the SectionPosition event when the download
     * button is tapped.
     */
    private final int position;

    public LessonViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        this.titleView = (TextView) findView(R.id.text_view_title);
        this.descriptionView = (TextView) findView(R.id.text_view_description);
        this.playIcon = (PlayAnimView) findView(R.id.voice_playing_icon);
        this.videoIcon = (ImageView) findView(R.id.image_view_video_icon);
        this.dateView = (TextView) findView(R.id.text_view_created_date);
        this.iconLayout = (LinearLayout) findView(R.id.linear_layout_icon);
        this.lockView = (ImageView) findView(R.id.image_view_lock);
        this.downloadView = (DownloadView) findView(R.id.download_view);
        this.waitingView = (TextView) findView(R.id.text_view_waiting);
        this.latestLabel = (TextView) findView(R.id.tv_latest_study_label);
    }

    public void bind(@NonNull final LessonItem lesson, boolean isCurrent, boolean isPlaying, boolean isLatest,
                     SmallClassLessonDownload download, ReferrerTracker tracker) {
        // The locked and done flags go through BooleanUtils.valueOrFalse before use; lock is final
        // because the click listener reads it.
        final boolean lock = BooleanUtils.valueOrFalse(lesson.isLocked());
        boolean isDone = BooleanUtils.valueOrFalse(lesson.isDone());
        VoiceInfo voice = lesson.getVoice();
        // A voice or video counts only when its object exists and has a non-empty id, e.g. a video
        // object with an empty id still gives hasVideo false.
        boolean hasVoice = voice != null
                && !TextUtils.isEmpty(voice.getId());
        VoiceInfo video = lesson.getVideo();
        boolean hasVideo = video != null
                && !TextUtils.isEmpty(video.getId());
        setTitleColor(isCurrent, isDone);
        titleView.setText(lesson.getTitle());
        setDescription(lesson.getSummary());
        setVideoIconVisible(hasVideo);
        setPlayIconState(hasVideo, hasVoice, isCurrent, isPlaying);
        final String dateText = TimeUtil.formatMonthDayTime(lesson.getDatePublished());
        dateView.setText(dateText);
        // Each setter writes only its own views and sets them in both of its branches, so a reused
        // holder keeps no state from its previous lesson.
        setLatestLabelVisible(lock, isLatest);
        setIconLayoutVisible(hasVoice, lock);
        setLockVisible(lock);
        setDownloadState(hasVideo, hasVoice, lock, lesson, download);

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // A locked lesson only shows a toast; the detail page opens only for an unlocked
                // lesson.
                if (lock) {
                    Toast.makeText(itemView.getContext(), ResourceUtils.getString(
                            R.string.course_lesson_or_exercise_locked_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    ClassLessonDetailFragment.newInstance(lesson.getId(), false, "", 0)
                            .postEventWithoutContext();
                }
            }
        });
    }

    private void setTitleColor(boolean isCurrent, boolean isDone) {
        int color;
        // Current takes priority over done, so a lesson that is both current and done gets the
        // current-lesson color.
        if (isCurrent) {
            color = R.color.color_f85f48;
        } else if (isDone) {
            color = R.color.color_999999;
        } else {
            color = R.color.color_222222;
        }
        titleView.setTextColor(ResourceUtils.getColor(color));
    }

    private void setDescription(String description) {
        if (!TextUtils.isEmpty(description)) {
            descriptionView.setVisibility(View.VISIBLE);
            descriptionView.setText(description);
        } else {
            descriptionView.setVisibility(View.GONE);
            // The text is cleared as well as hidden, so no earlier summary stays in the view.
            descriptionView.setText(null);
        }
    }

    private void setLockVisible(boolean lock) {
        lockView.setVisibility(lock ? View.VISIBLE : View.GONE);
    }

    private void setIconLayoutVisible(boolean hasVoice, boolean lock) {
        // Shown when the lesson has a voice or is locked, e.g. an unlocked video-only lesson
        // collapses the row.
        if (hasVoice || lock) {
            iconLayout.setVisibility(View.VISIBLE);
        } else {
            iconLayout.setVisibility(View.GONE);
        }
    }

    private void setDownloadState(boolean hasVideo, boolean hasVoice, boolean lock,
                                  final LessonItem lesson, SmallClassLessonDownload download) {
        // Download is offered only for a lesson with voice, no video and no lock, e.g. a locked
        // voice lesson hides it; the else branch resets the state to 0, drops the listener and
        // hides the waiting label so a reused holder shows nothing from a prior lesson.
        if (!hasVideo && hasVoice && !lock) {
            downloadView.setVisibility(View.VISIBLE);
            downloadView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int position, View view) {
                    RxBus.post(new SectionPosition(LessonViewHolder.this.position, lesson));
                }
            });
            bindDownload(download);
        } else {
            downloadView.setVisibility(View.GONE);
            downloadView.setState(0);
            downloadView.setOnClickListener(null);
            waitingView.setVisibility(View.INVISIBLE);
        }
    }

    private void setLatestLabelVisible(boolean lock, boolean isLatest) {
        // A locked lesson never shows the last-studied label, even when it is the latest.
        if (!lock && isLatest) {
            latestLabel.setVisibility(View.VISIBLE);
            latestLabel.setText("上次学习");
        } else {
            latestLabel.setVisibility(View.GONE);
        }
    }

    private void setVideoIconVisible(boolean hasVideo) {
        if (hasVideo) {
            videoIcon.setVisibility(View.VISIBLE);
        } else {
            videoIcon.setVisibility(View.GONE);
        }
    }

    private void setPlayIconState(boolean hasVideo, boolean hasVoice, boolean isCurrent,
                                  boolean isPlaying) {
        // For a lesson with video or with no voice, the icon is hidden and the animation is driven
        // as not playing, so a current lesson gets the loading state and any other is stopped.
        if (!hasVideo && hasVoice) {
            playIcon.setVisibility(View.VISIBLE);
            updatePlayAnim(isCurrent, isPlaying);
        } else {
            playIcon.setVisibility(View.GONE);
            updatePlayAnim(isCurrent, false);
        }
    }

    /**
     * Three outcomes: current and playing starts the animation, current and not playing shows
     * loading, and any non-current lesson stops it.
     */
    private void updatePlayAnim(boolean isCurrent, boolean isPlaying) {
        if (isCurrent) {
            if (isPlaying) {
                playIcon.start();
            } else {
                playIcon.setLoading();
            }
        } else {
            playIcon.stop();
        }
    }

    private void bindDownload(SmallClassLessonDownload download) {
        // With no download record, the view is reset to state 0 and the waiting label is hidden.
        if (download != null) {
            bindProgress(download.getStatus(), download.getPercentage());
        } else {
            downloadView.setState(0);
            waitingView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Public so progress can be pushed to a visible row without rebinding the whole lesson; the
     * raw status is translated by CodeMapper.mapCode before it reaches the download view, and the
     * waiting label follows the mapped state.
     */
    public void bindProgress(int status, int percentage) {
        int state = CodeMapper.mapCode(status);
        downloadView.setState(state);
        downloadView.setProgress(percentage);

        setWaitingVisible(state);
    }

    // state 4 is the waiting state of the download view
    private void setWaitingVisible(int state) {
        if (state == 4) {
            waitingView.setVisibility(View.VISIBLE);
        } else {
            waitingView.setVisibility(View.INVISIBLE);
        }
    }
}
