/*
 * Drives a voice-lecture play button whose animation mirrors the shared player. A click reads the
 * player's state from the PlayerController singleton and either toggles the loaded track or starts
 * the assigned item, and it reports play and stop analytics. updateState moves the animation to
 * match the player, and it runs on setPlayItem, on attach, and on every callback of a listener
 * that is registered only while the view is attached. An item counts as loaded when its
 * description equals the controller's current URL.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CourseraLectureVoicePlayerAnimationView extends LinearLayout{

    private View layoutRoot;

    private PlayAnimView playAnimView;

    private TextView stateText;

    /**
     * Compared with the player's loaded track through its description, which is also the key used
     * to find it in the playlist.
     */
    private MediaItem currentItem;

    /**
     * May be empty or null; in that case playCurrent plays currentItem on its own.
     */
    private List<MediaItem> playlist;

    private String trackingId;

    private String trackingSource;

    public CourseraLectureVoicePlayerAnimationView(Context context) {
        super(context);
        init(context);
    }

    public CourseraLectureVoicePlayerAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseraLectureVoicePlayerAnimationView(Context context, @Nullable AttributeSet attrs,
                                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // getLayout is called here from the constructor, so an override runs before the subclass's
        // own fields are assigned.
        layoutRoot = LayoutInflater.from(context).inflate(getLayout(), this, true);

        playAnimView = (PlayAnimView) findViewById(R.id.voice_icon_animation);
        stateText = (TextView) findViewById(R.id.text_view_state);

        // clickListener is already set here because field initializers run right after super() and
        // before init.
        setOnClickListenerForAction(clickListener);
    }

    /**
     * Subclasses may return another layout, which must still contain the animation and state views
     * found in init.
     */
    public int getLayout() {
        return R.layout.layout_lecture_voice_player;
    }

    /**
     * Takes seconds and shows minutes and seconds, two digits each: 125 becomes 时长 02:05.
     * Durations of 100 minutes or more widen the minutes field, e.g. 6000 gives 100:00.
     */
    public void setDuration(int duration) {
        stateText.setText(String.format(                          // format
                Locale.getDefault(),                  // locale
                "时长 %02d:%02d",  // format
                duration / 60, // minutes
                duration % 60  // seconds
        ));
        postInvalidate();
    }

    public void setOnClickListenerForAction(View.OnClickListener listener) {
        playAnimView.setOnClickListener(listener);
    }

    /**
     * Assigning an item immediately aligns the animation with whatever the player is doing now.
     */
    public void setPlayItem(MediaItem item, List<MediaItem> list) {
        currentItem = item;
        playlist = list;
        updateState();
    }

    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View view) {
            // The idle and ended states always start this item. While buffering or ready, a click
            // on the loaded item toggles play and pause; any other item replaces the playlist.
            boolean isPlaying = PlayerController.getInstance().isPlaying();
            int playbackState = PlayerController.getInstance().getPlaybackState();
            String currentUrl = PlayerController.getInstance().getCurrentUrl();

            if (playbackState == Player.STATE_IDLE) {
                playAnimView.start();
                playCurrent();
            } else if (playbackState == Player.STATE_BUFFERING ||
                    playbackState == Player.STATE_READY) {
                // Only the loaded track can be paused or resumed; the animation is stopped here
                // and updateState sets it again when the player reports the change.
                if (currentItem != null && currentItem.getDescription().equals(currentUrl)) {
                    playAnimView.stop();
                    PlayerController.getInstance().setPlaying(!isPlaying);
                    if (isPlaying) {
                        StopPlayEvents.trackCurrentStop(trackingId, trackingSource);
                    } else {
                        PlayerEvents.trackCurrentPlay(trackingId, trackingSource);
                    }
                } else {
                    playAnimView.start();
                    playCurrent();
                }
            } else if (playbackState == Player.STATE_ENDED) {
                playAnimView.start();
                playCurrent();
            }
        }
    };

    /**
     * The animation runs only when the player is buffering or ready, is playing, and has this
     * view's item loaded; the idle and ended states and every other loaded track stop it.
     */
    private void updateState() {
        boolean isPlaying = PlayerController.getInstance().isPlaying();
        int playbackState = PlayerController.getInstance().getPlaybackState();
        String currentUrl = PlayerController.getInstance().getCurrentUrl();

        if (playbackState == Player.STATE_IDLE) {
            playAnimView.stop();
        } else if (playbackState == Player.STATE_BUFFERING ||
                playbackState == Player.STATE_READY) {
            if (currentItem != null && currentItem.getDescription().equals(currentUrl)) {
                if (isPlaying) {
                    playAnimView.start();
                } else {
                    playAnimView.stop();
                }
            } else {
                playAnimView.stop();
            }
        } else if (playbackState == Player.STATE_ENDED) {
            playAnimView.stop();
        }
    }

    /**
     * Starts playback of currentItem, inside the playlist when one is set, and records a play
     * event; nothing happens when no item is assigned.
     */
    public void playCurrent() {
        if (currentItem != null) {
            String currentUrl = currentItem.getDescription();
            if (!ListUtils.isEmpty(playlist)) {
                // Stays 0 when no playlist entry matches, so playback then starts from the first
                // entry. With entries a, b, c and current b, it becomes 1.
                int position = 0;
                for (int index = 0; index < playlist.size(); index++) {
                    MediaItem item = playlist.get(index);
                    if (currentUrl.equals(item.getDescription())) {
                        position = index;
                        break;
                    }
                }
                // The whole playlist is handed over so the player can continue past this item.
                PlayerController.getInstance().playPlaylistFrom(playlist, position);
            } else {
                List<MediaItem> mediaItemList = new ArrayList<>();
                mediaItemList.add(currentItem);
                PlayerController.getInstance().playPlaylist(mediaItemList);
            }
            // 统计播放
            PlayerEvents.trackItemPlay(currentItem, trackingId, trackingSource);
        }
    }

    /**
     * Every callback forwards to updateState, so any change in the player re-syncs the animation.
     */
    private final DefaultPlayerListener playerListener = new DefaultPlayerListener() {

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups,
                      TrackSelectionArray trackSelections) {
            updateState();
        }

        @Override
        public void onLoadingChanged(boolean playWhenReady) {
            updateState();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            updateState();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            updateState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            updateState();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            updateState();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            updateState();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest,
                      int reason) {
            updateState();
        }

    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Syncing before listening covers changes that happened while the view was detached and no
        // callbacks arrived.
        updateState();
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener stops the controller from calling updateState on a view that is no
        // longer shown.
        PlayerController.getInstance().removeListener(playerListener);
    }

}
