/*
 * Holds one VideoView and keeps its playback position across a stop and a later restore.
 * savePositionAndStop records the position only while the view is playing, then stops it.
 * restorePosition seeks back to that position once and clears it. attachVideoView discards any
 * saved position and starts the new view.
 */
package com.veltadex.fanta.feature.talk.controller.helper;

import android.widget.VideoView;

public final class VideoPlayHelper {

    /**
     * -1 means no position is saved.
     */
    private int savedPosition = -1;

    private VideoView videoView;

    public void attachVideoView(VideoView videoView) {
        this.videoView = videoView;
        savedPosition = -1;
        if (this.videoView != null) {
            this.videoView.start();
        }
    }

    public void restorePosition() {
        if (videoView != null) {
            if (savedPosition > -1) {
                videoView.seekTo(savedPosition);
                savedPosition = -1;
            }
        }
    }

    public void savePositionAndStop() {
        if (videoView != null) {
            if (videoView.isPlaying()) {
                savedPosition = videoView.getCurrentPosition();
                videoView.stopPlayback();
            } else {
                savedPosition = -1;
            }
        }
    }
}
