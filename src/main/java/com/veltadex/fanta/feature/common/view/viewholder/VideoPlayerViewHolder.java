/*
 * Shows a course video in a list row by pointing one shared player, owned by the PlayerController
 * singleton, at this row's FantaVideoPlayerView. Each bindPlayable overload sets a playback
 * preparer and a full-screen handler, then builds a MediaItem with VoiceItemFactory. It compares
 * that item with the controller's current item and state. A matching item that is playing or
 * paused is kept; otherwise a one-item playlist starts. In either case the player is then moved
 * onto this view.
 */
package com.veltadex.fanta.feature.common.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.PlaybackPreparer;
import com.veltadex.api.model.Article;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model2.Course;
import com.veltadex.api.model2.CourseArticleDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.OrientationManager;
import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.view.VideoPlayerProvider;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;

import java.util.ArrayList;

public final class VideoPlayerViewHolder extends BaseRecyclerHolder implements VideoPlayerProvider {

    private final FantaVideoPlayerView playerView;

    /**
     * Looked up inside playerView, not itemView, so the button has to be part of the player view's
     * own layout.
     */
    private final ImageView fullScreenButton;

    public VideoPlayerViewHolder(View itemView) {
        super(itemView);
        this.playerView = findView(R.id.fanta_video_player_view);
        this.fullScreenButton = playerView.findViewById(R.id.image_view_full_screen);
    }

    public void bindPlayable(@NonNull Course course, @NonNull CourseArticleDetail courseArticleDetail) {
        // Replaced on every bind; when the view asks to prepare, this only calls the controller's
        // resumePlayback and prepares nothing itself.
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                PlayerController.getInstance().resumePlayback();
            }
        });
        // Also replaced on every bind; a tap makes OrientationManager force an exit for this row's
        // context.
        fullScreenButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                OrientationManager.getInstance(itemView.getContext()).forceExit();
            }
        });
        // When the factory returns null, the controller and player are left untouched, and only
        // the preparer and listener above change.
        MediaItem mediaItem = VoiceItemFactory.courseLectureVideo(course, courseArticleDetail);
        if (mediaItem != null) {
            // Items are matched by equal descriptions, not identity, so a newly built item whose
            // description equals the loaded one counts as the same item.
            MediaItem item = PlayerController.getInstance().getCurrentItem();
            int state = PlayerController.getInstance().getPlaybackState();
            // Start a new playlist unless the same item is already playing or paused
            if (item == null || !item.getDescription().equals(mediaItem.getDescription())
                    || (state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_PAUSED)) {
                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                mediaItems.add(mediaItem);
                // Example: the item matches but the state is STATE_STOPPED, so the third condition
                // holds and a single-item list starts at speed 1.0. The last argument is
                // PlaybackStateChecker's answer for this article id.
                PlayerController.getInstance().playPlaylistAtSpeed(mediaItems, 1.0f,
                        PlaybackStateChecker.isLectureAndPlaying(courseArticleDetail.getId()));
                FantaVideoPlayerView.switchTargetView(PlayerController.getInstance().getPlayer(), null, playerView);
            } else {
                // Same item still playing or paused: playback is left alone and only the view is
                // attached, so rebinding the row does not restart the video.
                FantaVideoPlayerView.switchTargetView(PlayerController.getInstance().getPlayer(), null, playerView);
            }
        }
    }

    /**
     * Same flow as the other overload, for the Course2 and Article models. The item comes from
     * classLessonVideo, and the article id goes to PlaybackStateChecker.
     */
    public void bindPlayable(@NonNull Course2 course, @NonNull Article article) {
        playerView.setPlaybackPreparer(new PlaybackPreparer() {
            @Override
            public void preparePlayback() {
                PlayerController.getInstance().resumePlayback();
            }
        });
        fullScreenButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                OrientationManager.getInstance(itemView.getContext()).forceExit();
            }
        });
        MediaItem mediaItem = VoiceItemFactory.classLessonVideo(course, article);
        if (mediaItem != null) {
            MediaItem item = PlayerController.getInstance().getCurrentItem();
            int state = PlayerController.getInstance().getPlaybackState();
            // Start a new playlist unless the same item is already playing or paused
            if (item == null || !item.getDescription().equals(mediaItem.getDescription())
                    || (state != PlaybackStateCompat.STATE_PLAYING && state != PlaybackStateCompat.STATE_PAUSED)) {
                ArrayList<MediaItem> mediaItems = new ArrayList<>();
                mediaItems.add(mediaItem);
                PlayerController.getInstance().playPlaylistAtSpeed(mediaItems, 1.0f,
                        PlaybackStateChecker.isLectureAndPlaying(article.getId()));
                FantaVideoPlayerView.switchTargetView(PlayerController.getInstance().getPlayer(), null, playerView);
            } else {
                FantaVideoPlayerView.switchTargetView(PlayerController.getInstance().getPlayer(), null, playerView);
            }
        }
    }

    @Override
    public FantaVideoPlayerView getPlayerView() {
        return playerView;
    }

}
