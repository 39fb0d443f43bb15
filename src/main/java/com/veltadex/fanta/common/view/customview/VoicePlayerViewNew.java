/*
 * Extends the plain voice player with a seek bar, position and duration labels, and download
 * controls for one MediaItem. Like the plain player, it mirrors the PlayerController singleton:
 * player callbacks run refreshState, which sets the button and passes the state to
 * onPlayerStateChanged. That starts a 33 ms Timer while playing and stops it otherwise. Each tick
 * posts updatePlayProgress to the main thread, and only while the controller's URL matches this
 * item. When the item is not playing, updateProgress draws the position saved by
 * MediaBreakRecorder instead. The seek bar shares isSeeking with both update paths so a drag is
 * not overwritten. setPlayItem, setIsProbation and updateDownload fill in the download and size
 * controls.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.analytics.event.PlayerEvents;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.coursera.model.util.CodeMapper;
import com.veltadex.fanta.feature.download.dispatch2.DownloadDispatcher;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.speechdownload.model.SpeechDownloadRange;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class VoicePlayerViewNew extends LinearLayout implements AnswerPlayer.Listener {

    private ImageView playActionView;
    private SeekBar progressBar;
    private TextView positionView;
    private TextView durationView;
    private DownloadView downloadView;
    private TextView sizeView;

    private MediaItem currentItem;
    private List<MediaItem> itemList;
    private String publishDate;
    private String sourceId;
    private String sourceType;
    /**
     * True from the first user-driven progress change until the touch ends; both progress updaters
     * return early while it is set.
     */
    private boolean isSeeking = false;
    /**
     * At most one Timer exists, because a new one is only created right after stopTimer cancels
     * and clears the old one.
     */
    private Timer progressTimer = null;

    /**
     * When true, refreshVisibility hides the download button and the size label.
     */
    private boolean isProbation;

    public VoicePlayerViewNew(Context context) {
        super(context);
        init(context);
    }

    public VoicePlayerViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VoicePlayerViewNew(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoicePlayerViewNew(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        View rootView = LayoutInflater.from(context).inflate(getLayout(), this, true);
        playActionView = (ImageView) rootView.findViewById(R.id.voice_player_view);
        progressBar = (SeekBar) rootView.findViewById(R.id.seek_bar_voice_player);
        positionView = (TextView) rootView.findViewById(R.id.text_view_voice_player_current_position);
        durationView = (TextView) rootView.findViewById(R.id.text_view_voice_player_duration);
        downloadView = (DownloadView) rootView.findViewById(R.id.download_view);
        sizeView = (TextView) rootView.findViewById(R.id.text_view_voice_size);

        // A max of 10000 gives fine seek steps; progress and time convert by position = progress *
        // duration / 10000, in milliseconds for the live player.
        progressBar.setMax(10000);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Resets at the start of each touch; a tap that never produces a user progress
                // change leaves the flag false, so onStopTrackingTouch then does not seek.
                isSeeking = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    isSeeking = true;
                    long duration = PlayerController.getInstance().getDuration();
                    if (duration > 0) {
                        // progress is multiplied by a long duration, so the product is computed in
                        // long and does not overflow int. For example, 2500 of 10000 with a 200000
                        // ms track gives 50000 ms, shown as 00:50.
                        long position = progress * duration / seekBar.getMax();
                        positionView.setText(formatTime(position));
                    }
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek is applied once, on release, rather than on every move; both break
                // recorders then save progress so the new position is recorded.
                if (isSeeking) {
                    long duration = PlayerController.getInstance().getDuration();
                    if (duration > 0) {
                        long position = seekBar.getProgress() * duration / seekBar.getMax();
                        PlayerController.getInstance().seekToPosition(position);
                        MediaBreakRecorder.getInstance().saveProgress();
                        SpeechBreakRecorder.getInstance().saveProgress();
                    }
                    isSeeking = false;
                }
            }
        });



        downloadView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // A download starts only when the view reports state 0; clicks in any other state
                // do nothing.
                if (downloadView.getState() == 0) {
                    DownloadDispatcher.getInstance().startDownload(currentItem, publishDate);
                }
            }
        });

        setOnClickListenerForAction(clickListener);
    }

    /**
     * Converts milliseconds to whole seconds, dropping the remainder, then formats them as minutes
     * and seconds; 65999 ms gives 01:05.
     */
    private String formatTime(long time) {
        long duration = time / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60);
    }

    /**
     * Unlike formatTime, this takes whole seconds, so 125 gives 02:05.
     */
    public void setDuration(int duration) {
        durationView.setText(String.format(Locale.getDefault(), "%02d:%02d", duration / 60, duration % 60));
        postInvalidate();
    }

    public void setOnClickListenerForAction(View.OnClickListener onClickListener) {
        playActionView.setOnClickListener(onClickListener);
    }

    /**
     * Sets the button as the plain player does, then always forwards the state to
     * onPlayerStateChanged, so every refresh also starts or stops the progress timer.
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
        onPlayerStateChanged(isPlaying, playbackState);

    }

    // 更新非播放状态进度
    private void updateProgress() {
        if (isSeeking) {
            return;
        }

        if (currentItem == null) {
            return;
        }
        // The value from getIndex serves as the duration here, in seconds, because the position
        // below is divided down to seconds before they are compared.
        long duration = currentItem.getIndex();
        long position = MediaBreakRecorder.getInstance()
                .getPosition(currentItem.getDescription()) / 1000;
        // 时长为 0 时不能取模
        if (duration != 0) {
            // Wraps a saved position past the end back into range. With a duration of 300 and
            // 90500 ms recorded, the position is 90 s, 90 % 300 stays 90, the label shows 01:30
            // and the progress is 90 * 10000 / 300 = 3000.
            position %= duration;
        }
        if (position > duration) {
            position = duration;
        }
        // A negative position or a duration of zero shows placeholders and an empty bar instead of
        // dividing by zero.
        if (position >= 0 && duration > 0) {
            // 更新当前播放位置文字
            positionView.setText(String.format(Locale.getDefault(), "%02d:%02d",
                    position / 60, position % 60));


            // 更新播放进度
            progressBar.setProgress((int) (position * progressBar.getMax() / duration));
        } else {
            positionView.setText("--:--");
            progressBar.setProgress(0);
        }
    }

    // 更新播放状态进度
    private void updatePlayProgress() {
        if (isSeeking) {
            return;
        }

        // Both values come from the live player in milliseconds. When duration is not positive,
        // the views are left as they were.
        long position = PlayerController.getInstance().getCurrentPosition();
        long duration = PlayerController.getInstance().getDuration();
        if (position > duration) {
            position = duration;
        }
        if (position >= 0 && duration > 0) {
            // 更新当前播放位置文字
            positionView.setText(formatTime(position));

            // 更新播放进度
            progressBar.setProgress((int) (position * progressBar.getMax() / duration));
        }
    }

    // player state changed
    private void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // Only a ready player that is set to play keeps the timer running; buffering, pause, idle
        // and end all stop it. The old timer is stopped first, so repeated calls never leave two
        // timers.
        if (playWhenReady && playbackState == Player.STATE_READY) {
            // 如果是正在播放则启动进度更新计时器
            stopTimer();
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // TimerTask runs on the Timer's own thread, so the view updates are posted to
                    // the main looper; each tick builds a new Handler for that.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            // 更新进度信息
                            if (currentItem != null && TextUtils.equals(currentItem.getDescription(), PlayerController.getInstance().getCurrentUrl())) {
                                updatePlayProgress();
                            }
                        }
                    });
                }
            }, 0, 33);
        } else {
            // 如果是播放结束或暂停则停止进度更新计时器
            stopTimer();
        }
    }

    private void stopTimer() {

        if (progressTimer != null) {
            // cancel stops future ticks, but a Runnable already posted to the main thread can
            // still run once afterwards.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    // 播放器状态发生变化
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
            // refreshState has already passed the controller's own state to onPlayerStateChanged;
            // this second call uses the values delivered with the callback.
            VoicePlayerViewNew.this.onPlayerStateChanged(playWhenReady, playbackState);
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
     * Works like the plain player's click handler, but first saves the current position through
     * MediaBreakRecorder, before any pause, resume or item switch takes effect.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View v) {

            // 更新位置记录
            MediaBreakRecorder.getInstance().saveProgress();

            boolean isPlaying = PlayerController.getInstance().isPlaying();
            int playbackState = PlayerController.getInstance().getPlaybackState();
            String playingUrl = PlayerController.getInstance().getCurrentUrl();

            switch (playbackState) {
                case Player.STATE_IDLE:

                    play();

                    break;
                case Player.STATE_BUFFERING:
                case Player.STATE_READY:

                    if (currentItem != null && currentItem.getDescription().equals(playingUrl)) {
                        PlayerController.getInstance().setPlaying(!isPlaying);
                        // isPlaying is the value from before the toggle, so true means this click
                        // pauses and logs a stop event.
                        if (isPlaying) {
                            StopPlayEvents.trackCurrentStop(sourceId, sourceType);
                        }else {
                            PlayerEvents.trackCurrentPlay(sourceId, sourceType);
                        }
                    } else {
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
     * The order sets the button and timer first, then draws the saved position for the non-playing
     * case. If this item is already playing, the timer's next tick replaces that with the live
     * position. Visibility and download state come last and use the new item.
     */
    public void setPlayItem(MediaItem item, List<MediaItem> list) {
        currentItem = item;
        itemList = list;
        refreshState();
        updateProgress();
        refreshVisibility();
        // Asks DownloadDispatcher to build the download record for the new item; a null result
        // leaves the download view as it was.
        updateDownload2(getDownloadTask(currentItem));
    }

    /**
     * Takes effect at once, because refreshVisibility reruns with the current item.
     */
    public void setIsProbation(boolean isProbation) {

        this.isProbation = isProbation;

        refreshVisibility();
    }

    /**
     * Passed along with the item when the download button starts a download.
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    @SuppressLint("DefaultLocale")
    private void refreshVisibility() {

        if (!isProbation) {
            downloadView.setVisibility(View.VISIBLE);
            sizeView.setVisibility(View.VISIBLE);

            // The size is recomputed from the current item on every visibility refresh; an item
            // whose size cannot be read shows 0M.
            sizeView.setText(formatSize(getItemSize(currentItem)));

        } else {
            downloadView.setVisibility(View.GONE);
            sizeView.setVisibility(View.GONE);
        }

    }

    private void updateDownload2(SpeechDownloadRange item) {
        if (item != null) {//下载item不为null时更新状态
            // The record's start index, mapped through CodeMapper, becomes the view's state, and
            // its end index becomes the progress.
            downloadView.setState(CodeMapper.mapCode(item.getStartIndex()));
            downloadView.setProgress(item.getEndIndex());
        }
    }

    private SpeechDownloadRange getDownloadTask(MediaItem mediaItem) {
        return DownloadDispatcher.getInstance().createSpeechItem(mediaItem);
    }

    /**
     * Public form of updateDownload2, for callers that receive download records from outside; a
     * null record is ignored.
     */
    public void updateDownload(SpeechDownloadRange item) {
        if (item != null) {//下载item不为null时更新状态
            downloadView.setState(CodeMapper.mapCode(item.getStartIndex()));
            downloadView.setProgress(item.getEndIndex());
        }
    }

    public void setSource(String sourceId, String sourceType) {
        this.sourceId = sourceId;
        this.sourceType = sourceType;
    }

    public void play() {
        // Does nothing, and logs no event, when no item is set.
        if (currentItem != null) {
            String description = currentItem.getDescription();
            if (!ListUtils.isEmpty(itemList)) {
                // When no list entry's description matches this item, playback starts from index 0
                // of the list.
                int index = 0;
                for (int i = 0; i < itemList.size(); i++) {
                    if (description.equals(itemList.get(i).getDescription())) {
                        index = i;
                        break;
                    }
                }
                PlayerController.getInstance().playPlaylistFrom(itemList, index);
            } else {
                // With no playlist, a one-element list holds the item so the playlist API can
                // still play it.
                List<MediaItem> mediaItemList = new ArrayList<>();
                mediaItemList.add(currentItem);
                PlayerController.getInstance().playPlaylist(mediaItemList);
            }
            PlayerEvents.trackItemPlay(currentItem, sourceId, sourceType);
        }
    }

    /**
     * These AnswerPlayer.Listener callbacks are left empty; all state comes from the controller
     * listener.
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
        PlayerController.getInstance().addListener(playerListener);
        // Refreshes at once on attach, which also starts the timer if this item is already
        // playing.
        refreshState();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerController.getInstance().removeListener(playerListener);
        // The timer is not tied to the view's lifecycle, so it must be cancelled here or it would
        // keep posting updates to a detached view.
        stopTimer();
    }

    @Override
    public void onComplete(String url) {

    }

    /**
     * Any layout returned here must contain every id that init casts, including voice_player_view,
     * the seek bar, both time labels, download_view and text_view_voice_size.
     */
    public int getLayout() {
        return R.layout.item_voice_player_layout;
    }

    /**
     * 内容项的大小（KB）
     *
     * @param item 内容项
     * @return 如果能查到，返回大小，否则返回 0
     */
    private int getItemSize(MediaItem item) {
        // Any exception, including a null item or a null playback state, is swallowed and the size
        // stays 0.
        int size = 0;
        try {
            size = item.getPlaybackState().getSize();
        } catch (Exception e) {
        }
        return size;
    }

    /**
     * 数据传过来是kb单位，转化为M。
     */
    private String formatSize(int size) {
        StringBuilder sb = new StringBuilder();
        // 1536 KB gives "1.5M", and 512 KB gives "0.5M". 0 is handled separately as "0M".
        DecimalFormat df = new DecimalFormat("##0.0");
        // Zero is shown as "0M"; other sizes are divided by 1024.0 in floating point, so the
        // fraction survives.
        if(size == 0){
            sb.append("0").append("M");
        }else{
            sb.append(df.format(size/1024.0)).append("M");
        }
        return sb.toString();
    }
}
