/*
 * Shows a play/pause button and a duration label for one MediaItem, and keeps the button in step
 * with the shared PlayerController singleton. The host passes in the item and an optional playlist
 * through setPlayItem, and the analytics source through setSource. While the view is attached to a
 * window, playerListener turns every player callback into refreshState. refreshState marks the
 * button selected only while the controller is playing a URL equal to this item's description. A
 * click reads the controller's state and either toggles playback of this item or starts it through
 * play, logging an analytics event in each case. The AnswerPlayer.Listener callbacks are empty, so
 * all updates come from the controller listener.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VoicePlayerView extends LinearLayout implements AnswerPlayer.Listener {

    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself, not the
     * layout's own root.
     */
    private View rootView;

    private ImageView playActionView;
    private TextView stateView;

    private MediaItem currentItem;
    private List<MediaItem> itemList;
    private String sourceId;
    private String sourceType;

    public VoicePlayerView(Context context) {
        super(context);
        init(context);
    }

    public VoicePlayerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoicePlayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoicePlayerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Every constructor runs init, so the child views are found before any public setter can
        // touch them.
        rootView = LayoutInflater.from(context).inflate(getLayout(), this, true);
        playActionView = (ImageView) findViewById(R.id.image_view_play_action);
        stateView = (TextView) findViewById(R.id.text_view_state);
        // Installs the default playback handler; a later setOnClickListenerForAction call replaces
        // it, and clicks then stop driving the player.
        setOnClickListenerForAction(clickListener);
    }

    /**
     * Takes whole seconds and prints them as minutes and seconds after the label; 125 gives 02:05,
     * and minutes are not capped, so 3725 gives 62:05.
     */
    public void setDuration(int duration) {
        stateView.setText(String.format(Locale.getDefault(), "时长 %02d:%02d", duration / 60, duration % 60));
        postInvalidate();
    }

    public void setOnClickListenerForAction(View.OnClickListener onClickListener) {
        playActionView.setOnClickListener(onClickListener);
    }

    /**
     * Reads the controller's state fresh on each call rather than caching it, so any callback
     * leaves the button right. Unselected means not playing this item; that includes idle, ended
     * and another item being current.
     */
    private void refreshState() {
        boolean isPlaying = PlayerController.getInstance().isPlaying();
        int playbackState = PlayerController.getInstance().getPlaybackState();
        String playingUrl = PlayerController.getInstance().getCurrentUrl();
        switch (playbackState) {
            case Player.STATE_IDLE:
                playActionView.setSelected(false);
                break;
            case Player.STATE_BUFFERING:
            case Player.STATE_READY:
                // A null currentItem, or a current URL that differs from this item's description,
                // leaves the button unselected even while the player runs.
                if (currentItem != null && currentItem.getDescription().equals(playingUrl)) {
                    playActionView.setSelected(isPlaying);
                } else {
                    playActionView.setSelected(false);
                }
                break;
            case Player.STATE_ENDED:
                playActionView.setSelected(false);
                break;
        }
    }

    /**
     * Each callback does the same full refresh, whatever changed; the listener is registered only
     * between attach and detach.
     */
    private final DefaultPlayerListener playerListener = new DefaultPlayerListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            refreshState();
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            refreshState();
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            refreshState();
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            refreshState();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            refreshState();
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            refreshState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            refreshState();
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            refreshState();
        }
    };

    /**
     * Chooses its action from the controller's state at click time: idle or ended restarts through
     * play, and buffering or ready either toggles this item or switches to it.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View v) {
            boolean isPlaying = PlayerController.getInstance().isPlaying();
            int playbackState = PlayerController.getInstance().getPlaybackState();
            String playingUrl = PlayerController.getInstance().getCurrentUrl();

            switch (playbackState) {
                case Player.STATE_IDLE:

                    play();

                    break;
                case Player.STATE_BUFFERING:
                case Player.STATE_READY:

                    // isPlaying still holds the value from before setPlaying flips it, so true
                    // means this click pauses and logs a stop event, and false means it resumes
                    // and logs a play event.
                    if (currentItem != null && currentItem.getDescription().equals(playingUrl)) {
                        PlayerController.getInstance().setPlaying(!isPlaying);
                        if (isPlaying) {
                            StopPlayEvents.trackCurrentStop(sourceId, sourceType);
                        }else {
                            PlayerEvents.trackCurrentPlay(sourceId, sourceType);
                        }
                    } else {
                        // Another item is loaded or playing, so this item's playlist replaces it.
                        play();
                    }

                    break;
                case Player.STATE_ENDED:

                    play();

                    break;
            }
        }
    };

    /**
     * The button refreshes at once, so it matches the controller without waiting for the next
     * player callback.
     */
    public void setPlayItem(MediaItem item, List<MediaItem> list) {
        currentItem = item;
        itemList = list;
        refreshState();
    }

    /**
     * Used only as the source fields of analytics events; until this is called those events get
     * null values.
     */
    public void setSource(String sourceId, String sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    /**
     * Does nothing, and logs no event, when no item is set.
     */
    public void play() {
        if (currentItem != null) {
            String description = currentItem.getDescription();
            if (!ListUtils.isEmpty(itemList)) {
                // When no list entry's description matches this item, index stays 0 and playback
                // starts from the first entry of the list.
                int index = 0;
                for (int i = 0; i < itemList.size(); i++) {
                    if (description.equals(itemList.get(i).getDescription())) {
                        index = i;
                        break;
                    }
                }
                PlayerController.getInstance().playPlaylistFrom(itemList, index);
            } else {
                // With no playlist, the item is wrapped in a one-element list so the same playlist
                // API can play it.
                List<MediaItem> mediaItemList = new ArrayList<>();
                mediaItemList.add(currentItem);
                PlayerController.getInstance().playPlaylist(mediaItemList);
            }
            PlayerEvents.trackItemPlay(currentItem, sourceId, sourceType);
        }
    }

    /**
     * These AnswerPlayer.Listener callbacks are left empty; this view takes no state from them.
     */
    @Override
    public void onStart(String url) {

    }

    @Override
    public void onStateChanged(String url, int oldState, int newState) {

    }


    @Override
    public void onError3(String url, String error) {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The controller is a singleton, so the listener must be removed on detach, or the view
        // would keep receiving callbacks after leaving the screen.
        PlayerController.getInstance().addListener(playerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerController.getInstance().removeListener(playerListener);
    }

    @Override
    public void onComplete(String url) {

    }

    /**
     * Any layout returned here must contain image_view_play_action and text_view_state, because
     * init casts both without a null check.
     */
    public int getLayout() {
        return R.layout.layout_headline_voice_player;
    }
}
