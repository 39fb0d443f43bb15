/*
 * Renders one lecture row in a course list: title colored by active and read state, publish time,
 * a last-read marker, and media controls chosen by whether the article has video, audio or
 * neither. bind sets the text state, then bindMedia picks one of three layouts; only the audio
 * layout shows the download widget and wires its click. setDownloadProgress can be called later,
 * outside bind, to push live status into the same DownloadView and waiting label. Raw download
 * statuses always pass through CodeMapper.mapCode before use, and taps leave as an ItemSelectEvent
 * on RxBus or a posted LectureDetailFragment.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.DownloadView;
import com.veltadex.fanta.common.view.customview.PlayAnimView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.controller.progress.ReadProgressStore;
import com.veltadex.fanta.feature.coursera.model.util.CodeMapper;
import com.veltadex.fanta.feature.coursera.model.event.ItemSelectEvent;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.veltadex.fanta.feature.download.model.CourseraLectureDownload;

/**
 * 类描述：基本文章的 ViewHolder
 */
public final class LectureViewHolder extends BaseRecyclerHolder {

    /**
     * Passed into ItemSelectEvent when the download control is tapped.
     */
    private final int courseId;
    @NonNull
    private final ReferrerTracker styleHelper;

    private final TextView subTitleView;

    /**
     * Each media view below is set on every branch of bindMedia, because holders are recycled and
     * a previous row's state would otherwise stay visible.
     */
    private final PlayAnimView playingIconView;
    private final ImageView videoIconView;
    private final TextView voiceDurationView;
    private final TextView updateTimeView;
    private final TextView lastPositionView;

    private final DownloadView downloadView;
    private final TextView waitingView;

    public LectureViewHolder(View itemView, int courseId, @NonNull ReferrerTracker styleHelper) {
        super(itemView);

        this.courseId = courseId;
        this.styleHelper = styleHelper;

        this.subTitleView = findView(R.id.text_view_sub_title);

        this.playingIconView = findView(R.id.voice_playing_icon);
        this.videoIconView = findView(R.id.image_view_video_icon);
        this.voiceDurationView = findView(R.id.text_view_voice_duration);
        this.updateTimeView = findView(R.id.text_view_update_time);
        this.lastPositionView = findView(R.id.text_view_last_position);

        this.downloadView = findView(R.id.download_view);
        this.waitingView = findView(R.id.text_view_waiting);

    }

    public void bind(@NonNull final CourseArticleDetail article, boolean isPlaying, boolean isActive, CourseraLectureDownload download) {

        // 文章 subtitle
        if (isActive) {
            this.subTitleView.setTextColor(ResourceUtils.getColor(R.color.color_f85f48));
        } else {
            if (ReadProgressStore.isRead(article.getId())) {
                this.subTitleView.setTextColor(ResourceUtils.getColor(R.color.color_c4c4c4));
            } else {
                this.subTitleView.setTextColor(ResourceUtils.getColor(R.color.color_333333));
            }
        }
        this.subTitleView.setText(article.getTitle());

        // 文章更新时间
        this.updateTimeView.setText(article.getFormatDatePublished());

        // 上次阅读位置
        if (ReadProgressStore.getReadPosition(article.getCourseId()).equals(article.getId())) {
            this.lastPositionView.setVisibility(View.VISIBLE);
        } else {
            this.lastPositionView.setVisibility(View.GONE);
        }

        // 音视频、播放动画、文章下载
        bindMedia(article, download, isPlaying, isActive);

        // 曝光事件
        ExposureEvents.trackView(this.itemView, this.styleHelper);

        // 文章点击事件
        this.itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // 打开文章详情
                LectureDetailFragment.newInstance(article.getId(), "", null, "", "").postEventWithoutContext();
            }
        });
    }

    // 音视频、播放动画、文章下载
    private void bindMedia(@NonNull final CourseArticleDetail article, final CourseraLectureDownload download, boolean isPlaying, boolean isActive) {
        boolean hasVoice = hasVoice(article);
        boolean hasVideo = hasVideo(article);

        // With neither media, every media view is hidden and also emptied, stopped and unhooked,
        // so a recycled holder keeps no text, animation or download listener from an earlier audio
        // row.
        if (!hasVoice && !hasVideo) {
            this.voiceDurationView.setVisibility(View.GONE);
            this.videoIconView.setVisibility(View.GONE);
            this.playingIconView.setVisibility(View.GONE);
            this.downloadView.setVisibility(View.GONE);

            this.voiceDurationView.setText(null);
            this.playingIconView.stop();
            this.downloadView.setOnClickListener(null);

            resetDownloadState();
        } else {
            this.voiceDurationView.setVisibility(View.VISIBLE);

            // Video takes precedence when an article has both: the video icon and video duration
            // show, with no play animation and no download control.
            if (hasVideo) {
                this.videoIconView.setVisibility(View.VISIBLE);
                this.playingIconView.setVisibility(View.GONE);
                this.downloadView.setVisibility(View.GONE);

                // getVideoDuration parses the duration string, e.g. "125" gives 125; a missing or
                // unparsable value gives 0.
                this.voiceDurationView.setText(TimeUtil.formatClockTime(getVideoDuration(article)));
                this.playingIconView.stop();
                this.downloadView.setOnClickListener(null);

                resetDownloadState();
            } else {
                this.videoIconView.setVisibility(View.GONE);
                this.playingIconView.setVisibility(View.VISIBLE);
                this.downloadView.setVisibility(View.VISIBLE);

                this.voiceDurationView.setText(TimeUtil.formatClockTime(getVoiceDuration(article)));

                // Active and playing runs the animation; active but not yet playing shows loading;
                // any inactive row is stopped.
                if (isActive) {
                    if (isPlaying) {
                        this.playingIconView.start();
                    } else {
                        this.playingIconView.setLoading();
                    }
                } else {
                    this.playingIconView.stop();
                }

                // The listener captures this download record, so a tap reads the status from bind
                // time even after setDownloadProgress has updated the view; only a new bind
                // refreshes it.
                updateDownloadState(download);
                this.downloadView.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int position, View view) {
                        onDownloadClicked(article, download);
                    }
                });
            }
        }
    }

    private void updateDownloadState(final CourseraLectureDownload download) {
        // With a record, the mapped state drives the widget and mapped state 4 shows the waiting
        // label; with no record the widget goes back to state 0 and progress 0.
        if (download != null) {
            int state = CodeMapper.mapCode(download.getStatus());
            this.downloadView.setState(state);
            this.downloadView.setProgress(download.getPercentage());

            if (4 == state) {
                this.waitingView.setVisibility(View.VISIBLE);
            } else {
                this.waitingView.setVisibility(View.GONE);
            }
        } else {
            resetDownloadState();
            this.waitingView.setVisibility(View.GONE);
        }
    }

    /**
     * Takes the raw status code and maps it the same way bind does, so callers pass the download's
     * raw status; it does not change visibility, so on a video or text-only row it only updates
     * the hidden widget.
     */
    public void setDownloadProgress(int statusCode, int percentage) {
        int state = CodeMapper.mapCode(statusCode);
        this.downloadView.setState(state);
        this.downloadView.setProgress(percentage);

        updateWaitingVisibility(state);
    }

    /**
     * Used by both non-audio branches and by updateDownloadState when there is no download record.
     */
    private void resetDownloadState() {
        this.downloadView.setState(0);
        this.downloadView.setProgress(0);
        this.waitingView.setVisibility(View.GONE);
    }

    private void updateWaitingVisibility(int state) {
        if (state == 4) {
            this.waitingView.setVisibility(View.VISIBLE);
        } else {
            this.waitingView.setVisibility(View.GONE);
        }
    }

    /**
     * With no download record the state stays 0, so a lecture never downloaded always posts
     * ItemSelectEvent; mapped states other than 0 and 1 ignore the tap.
     */
    private void onDownloadClicked(@NonNull CourseArticleDetail article, CourseraLectureDownload download) {
        int state = 0;
        if (download != null) {
            state = CodeMapper.mapCode(download.getStatus());
        }

        if (state == 0 || 1 == state) {
            RxBus.post(new ItemSelectEvent(courseId, article));
        }
    }

    /**
     * A null voice, null duration or non-numeric string all land in the catch and give 0; "90"
     * gives 90.
     */
    private Integer getVoiceDuration(CourseArticleDetail article) {
        try {
            return Integer.parseInt(article.getVoice().getDuration());
        } catch (Exception e) {
            return 0;
        }
    }

    private Integer getVideoDuration(CourseArticleDetail article) {
        try {
            return Integer.parseInt(article.getVideo().getDuration());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A voice object with an empty or null URL counts as no voice, so the row falls into the video
     * or no-media branch.
     */
    private boolean hasVoice(@NonNull CourseArticleDetail article) {
        return article.getVoice() != null && !TextUtils.isEmpty(article.getVoice().getUrl());
    }

    private boolean hasVideo(@NonNull CourseArticleDetail article) {
        return article.getVideo() != null && !TextUtils.isEmpty(article.getVideo().getUrl());
    }
}
