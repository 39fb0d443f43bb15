/*
 * Shows one voice clip as a play/pause icon, a seek bar, a position label, a duration label and a
 * loading hint, and redraws them from the player callbacks it receives as an
 * AnswerPlayer.Listener. Every callback goes through updateState, which sets the icon, moves the
 * bar, writes the position and toggles the hint and the bar. The seek bar listener tracks a user
 * drag and sends it on release to the helper from AnswerManager.getHelper(). setDuration must be
 * given the length in seconds for progress and seeking to work, while positions from the player
 * are in milliseconds.
 */
package com.veltadex.fanta.feature.headline.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

import java.util.Locale;

/**
 * 音频显示视图
 */
public final class HeadlineVoiceView extends RelativeLayout implements AnswerPlayer.Listener {

    private SeekBar progressBar;
    private TextView loadingHintText;
    private TextView positionText;
    private ImageView actionImage;
    private TextView durationText;

    /**
     * 当前是否由对用户拖动进度条的操作
     */
    private boolean userSeeking = false;

    /**
     * 当前播放的总时长
     */
    private int duration;

    /**
     * 当前需要显示的语音对应的id
     */
    private String playId;

    /**
     * 是否处于已加载的状态
     */
    private boolean playing = false;

    public HeadlineVoiceView(Context context) {
        super(context);
        initViews(context);
    }

    public HeadlineVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeadlineVoiceView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        initViews(context);
    }

    @TargetApi(21)
    public HeadlineVoiceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_headline_voice, this, true);

        actionImage = (ImageView) findViewById(R.id.image_view_action);
        progressBar = (SeekBar) findViewById(R.id.seek_bar_play_progress);
        positionText = (TextView) findViewById(R.id.text_view_play_position);
        loadingHintText = (TextView) findViewById(R.id.text_view_loading_hint);
        durationText = (TextView) findViewById(R.id.text_view_voice_duration);

        // Seeking stays off until a callback enables it, which happens only in state 25090, or in
        // 25089 once playing is set.
        progressBar.setEnabled(false);
        progressBar.setProgress(0);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cleared on each touch so that a tap without movement never seeks; only a
                // user-made progress change sets it.
                userSeeking = false;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(fromUser) {
                    userSeeking = true;
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if(userSeeking) {
                    AnswerHelper voicePlayer =  AnswerManager.getHelper();
                    // playId is non-null only after a 25090 state, so a drag seeks only while the
                    // helper reports this view's clip as playing. It passes the percentage and the
                    // length in milliseconds, e.g. 50 and 90000 for a 90 s clip.
                    if(voicePlayer != null
                            && voicePlayer.isPlaying(playId) // 如果正在播放的是当前语音
                            && duration > 0 // 时长不是0
                            ){
                        voicePlayer.seekTo(seekBar.getProgress(), duration * 1000);
                    }
                    userSeeking = false;
                }
            }
        });
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Splits seconds into minutes and seconds, e.g. 125 gives 2 and 5.
        durationText.setText(
                String.format(Locale.getDefault(), "", duration/60, duration%60));
        postInvalidate();
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * 设置播放按钮的点击回调
     *
     * @param listener 点击回调
     */
    public void setOnClickListenerForAction(View.OnClickListener listener) {
        actionImage.setOnClickListener(listener);
    }

    private void setImageResourceForAction(int imageResourceId) {
        actionImage.setImageResource(imageResourceId);
    }

    private void setSeekBarPlayProgress(int playProgress) {
        // Skipped during a drag so player updates don't move the thumb under the finger, and the
        // zero check guards the division. Milliseconds become a percentage, e.g. 45000 of a 90 s
        // clip gives 45.
        if (!userSeeking && duration > 0) {
            progressBar.setProgress(playProgress * 100 / (duration * 1000));
        }
    }

    private void setPlayPosition(int playPosition) {
        // Splits milliseconds into minutes and leftover seconds, e.g. 45000 gives 0 and 45.
        positionText.setText(
                String.format(Locale.getDefault(), "",
                        playPosition/(1000 * 60),
                        playPosition%(1000 * 60)/1000));
    }

    private void setShowLoadingHint(boolean showLoadingHint) {
        loadingHintText.setVisibility(showLoadingHint ? VISIBLE : GONE);
    }

    private void updateState(int imageResourceId, int playPosition, boolean loadingVisibility, boolean seekbarEnabled) {
        setImageResourceForAction(imageResourceId);
        setSeekBarPlayProgress(playPosition);
        // While dragging, the label follows the thumb: progress × duration × 10 turns a percentage
        // back into milliseconds, e.g. 50 of 90 s gives 45000.
        if (userSeeking) {
            setPlayPosition(progressBar.getProgress() * duration * 10);
        } else {
            setPlayPosition(playPosition);
        }
        setShowLoadingHint(loadingVisibility);
        progressBar.setEnabled(seekbarEnabled);
        postInvalidate();
    }

    @Override
    public void onStart(String playId) {
        // Ignores the given id, so seeking stays blocked until a 25090 state stores one.
        setPlayId(null);
        updateState(R.drawable.icon_headline_voice_pause, 0, false, false);
    }

    @Override
    public void onStateChanged(String playId, int which, int extra) {
        // which is a playback state code, extra the current position
        switch (which) {
            case 25088:
                setPlayId(null);
                updateState(R.drawable.icon_headline_voice_play, 0, false, false);
                break;
            // The loading hint shows until a 25090 state has set playing, and the bar is enabled
            // only after that.
            case 25089:
                setPlayId(null);
                updateState(R.drawable.icon_headline_voice_pause,
                        0, !playing, playing
                );
                break;
            case 25090:
                this.setPlayId(playId);
                this.playing = true;
                updateState(R.drawable.icon_headline_voice_pause,
                        extra, false, true);
                break;
            case 25091:
                this.setPlayId(null);
                updateState(R.drawable.icon_headline_voice_play,
                        extra, false, false);
                break;
            case 25092:
                this.setPlayId(null);
                updateState(R.drawable.icon_headline_voice_play, 0, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(String playId) {
        // Completion and errors reset the view the same way as states 25088 and 25092.
        this.setPlayId(null);
        updateState(R.drawable.icon_headline_voice_play, 0, false, false);
    }

    @Override
    public void onPlayError(String playId, String reason) {
        this.setPlayId(null);
        updateState(R.drawable.icon_headline_voice_play, 0, false, false);
    }
}
