/*
 * Binds one lecture article row: title, summary, an optional cover image, a media badge with a
 * duration, and the publish date. bind sets the text and cover itself and hands the badge to
 * updatePlayState. That method uses hasVideo and hasVoice to choose between the static video icon
 * and the animated voice icon, then formats the parsed duration in seconds. Exposure uses the
 * tracker supplied at construction. A tap creates a LectureDetailFragment for the article id and
 * posts it with postEventWithoutContext.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.customview.PlayAnimView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.LectureDetailFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class LectureViewHolder2 extends BaseRecyclerHolder {

    @NonNull
    private final ReferrerTracker trackInfo;

    private final TextView titleView;
    private final TextView contentView;

    private final FrameLayout coverParentLayout;
    private final ImageView coverImage;

    private final PlayAnimView voiceIcon;
    private final ImageView videoIcon;
    private final TextView durationView;
    private final TextView createTimeView;

    /**
     * Built once per holder with a placeholder drawable and reused for every cover load.
     */
    private final DisplayImageOptions coverOptions;

    public LectureViewHolder2(View view, @NonNull ReferrerTracker trackInfo) {
        super(view);
        this.trackInfo = trackInfo;
        titleView = (TextView) findView(R.id.text_view_lecture_title);
        contentView = (TextView) findView(R.id.text_view_lecture_content);
        coverParentLayout = (FrameLayout) findView(R.id.frame_layout_lecture_cover_image_parent);
        coverImage = (ImageView) findView(R.id.image_view_lecture_cover_image);
        voiceIcon = (PlayAnimView) findView(R.id.voice_playing_icon);
        videoIcon = (ImageView) findView(R.id.image_view_video_icon);
        durationView = (TextView) findView(R.id.text_view_voice_duration);
        createTimeView = (TextView) findView(R.id.text_view_create_time);

        coverOptions = ImageUtils.plainOptions(R.drawable.image_place_holder_1688_716);
    }

    /**
     * isPlaying only matters for voice-only articles, where it starts or stops the voice
     * animation.
     */
    public void bind(@NonNull final CourseArticleDetail articleDetail, boolean isPlaying) {

        titleView.setText(articleDetail.getTitle());
        contentView.setText(articleDetail.getSummary());

        // A null or empty image URL hides the whole cover frame instead of leaving an empty
        // placeholder.
        if (!TextUtils.isEmpty(articleDetail.getSampleImage())) {
            coverParentLayout.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(articleDetail.getSampleImage(), coverImage, coverOptions);
        } else {
            coverParentLayout.setVisibility(View.GONE);
        }

        updatePlayState(articleDetail, isPlaying);

        createTimeView.setText(articleDetail.getFormatDatePublished());

        // A null id leaves the row with no exposure tracking and clears any earlier click
        // handler.
        if (articleDetail.getId() != null) {
            ExposureEvents.trackView(itemView, trackInfo);
            itemView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View v) {
                    // The id is read at tap time from the article captured at bind time; the other
                    // arguments are passed as empty strings and nulls.
                    LectureDetailFragment.newInstance(articleDetail.getId(),
                            "", null, "", null).postEventWithoutContext();
                }
            });
        } else {
            itemView.setOnClickListener(null);
        }
    }

    /**
     * Every branch sets the visibility of all three badge views and stops the voice animation
     * wherever it is hidden, so a recycled row does not keep a stale icon or a running animation.
     */
    private void updatePlayState(
            @NonNull CourseArticleDetail articleDetail, boolean isPlaying) {

        boolean hasVoice = hasVoice(articleDetail);
        boolean hasVideo = hasVideo(articleDetail);
        if(!hasVoice && !hasVideo) {
            durationView.setVisibility(View.GONE);
            videoIcon.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.GONE);

            durationView.setText(null);
            voiceIcon.stop();
            return;
        }

        durationView.setVisibility(View.VISIBLE);
        // Video takes precedence over voice when both are present
        if(hasVideo) {
            videoIcon.setVisibility(View.VISIBLE);
            voiceIcon.setVisibility(View.GONE);

            durationView.setText(TimeUtil.formatClockTime(parseVideoSeconds(articleDetail)));
            voiceIcon.stop();
        } else {
            videoIcon.setVisibility(View.GONE);
            voiceIcon.setVisibility(View.VISIBLE);

            durationView.setText(TimeUtil.formatClockTime(parseVoiceSeconds(articleDetail)));
            if(isPlaying) {
                voiceIcon.start();
            } else {
                voiceIcon.stop();
            }
        }
    }

    /**
     * Any failure yields 0, whether the voice is null, the duration is null or the text is not a
     * plain integer; for example "95" gives 95 while "1:35" gives 0.
     */
    private Integer parseVoiceSeconds(CourseArticleDetail articleDetail) {
        try {
            return Integer.parseInt(articleDetail.getVoice().getDuration());
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * Uses the same fallback as the voice parser, so missing or unparsable video durations become
     * 0 seconds.
     */
    private Integer parseVideoSeconds(CourseArticleDetail articleDetail) {
        try {
            return Integer.valueOf(articleDetail.getVideo().getDuration());
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * A voice counts only if it exists and has a non-empty URL; a duration alone is not enough.
     */
    private boolean hasVoice(@NonNull CourseArticleDetail articleDetail) {
        return articleDetail.getVoice() != null
                && !TextUtils.isEmpty(articleDetail.getVoice().getUrl());
    }

    /**
     * The video test follows the same rule: the video must be non-null and have a non-empty URL.
     */
    private boolean hasVideo(@NonNull CourseArticleDetail articleDetail) {
        return articleDetail.getVideo() != null
                && !TextUtils.isEmpty(articleDetail.getVideo().getUrl());
    }
}
