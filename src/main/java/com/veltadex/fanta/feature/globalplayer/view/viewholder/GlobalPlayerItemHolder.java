/*
 * Binds one row of the player's media list: a state icon shown only while the item plays, the text
 * from getCoverUrl, a marker for local items, and a click handler that moves playback to this
 * row's index. When asked to animate, a java.util.Timer ticks every 500 ms on its own thread and
 * posts each frame change to the UI thread, cycling through three drawables. bind cancels any
 * running timer first, so a reused holder does not keep animating for an earlier row.
 * stopFrameAnimation is public so the timer can also be stopped from outside.
 */
package com.veltadex.fanta.feature.globalplayer.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;

import java.util.Timer;
import java.util.TimerTask;

public final class GlobalPlayerItemHolder extends BaseRecyclerHolder {

    /**
     * Animation frames in display order; the still "playing" state shows the last one.
     */
    private static final int[] PLAYING_ICON_IDS = {
            R.drawable.ic_voice_playing_r_1,
            R.drawable.ic_voice_playing_r_2,
            R.drawable.ic_voice_playing_r_3
    };

    private final ImageView stateImageView;
    private final TextView titleView;
    private final ImageView downloadedImageView;

    /**
     * Non-null only while an animation runs; set by startFrameAnimation and cleared by
     * stopFrameAnimation.
     */
    private Timer frameTimer;
    /**
     * Frame counter, read and incremented only inside the Runnable posted to the view, so it
     * changes on the UI thread.
     */
    private int frameIndex;

    public GlobalPlayerItemHolder(View itemView) {
        super(itemView);
        stateImageView = (ImageView) findView(R.id.image_view_player_state);
        titleView = (TextView) findView(R.id.text_view_media_title);
        downloadedImageView = (ImageView) findView(R.id.image_view_downloaded);
        frameTimer = null;
        frameIndex = 0;
    }

    public void bind(@NonNull MediaItem mediaItem, boolean playing, int index, boolean animate) {
        // Must come first: a recycled holder may still own a timer from its previous row.
        stopFrameAnimation();
        if (playing) {
            stateImageView.setVisibility(View.VISIBLE);
            if (animate) {
                startFrameAnimation();
            } else {
                stateImageView.setImageResource(PLAYING_ICON_IDS[PLAYING_ICON_IDS.length - 1]);
            }
        } else {
            stateImageView.setVisibility(View.GONE);
        }
        titleView.setText(mediaItem.getCoverUrl());
        titleView.setSelected(playing);
        downloadedImageView.setVisibility(mediaItem.isLocal() ? View.VISIBLE : View.GONE);
        // The listener captures this bind's playing flag and index; each bind replaces it.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int which, View view) {
                // A click on the row that is already playing does nothing. Otherwise it records
                // the stop event, saves media progress, seeks, then saves speech progress, in that
                // order.
                if (!playing) {
                    StopPlayEvents.trackResumeStop();
                    MediaBreakRecorder.getInstance().saveProgress();
                    // 起始位置未设定
                    PlayerController.getInstance().seekToIndex(index, -9223372036854775807L);
                    SpeechBreakRecorder.getInstance().saveProgress();
                }
            }
        });
    }

    private void startFrameAnimation() {
        frameIndex = 0;
        //开启动画
        frameTimer = new Timer();
        // Delay 0 and period 500 ms, so the first frame shows at once, then frames 0, 1, 2, 0, and
        // so on.
        frameTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's background thread, so the view change is posted to
                // the UI thread.
                stateImageView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The modulo keeps the index in range, e.g. frameIndex 4 gives 4 % 3 = 1,
                        // the second drawable.
                        stateImageView.setImageResource(PLAYING_ICON_IDS[frameIndex++ % PLAYING_ICON_IDS.length]);
                    }
                });
            }
        }, 0L, 500L);
    }

    public void stopFrameAnimation() {
        //关闭动画
        if (frameTimer != null) {
            // cancel stops further ticks, and dropping the reference lets the next
            // startFrameAnimation create a fresh Timer.
            frameTimer.cancel();
            frameTimer = null;
        }
        frameIndex = 0;
    }
}
