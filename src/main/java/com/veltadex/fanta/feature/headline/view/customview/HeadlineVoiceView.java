/*
 * Shows one voice clip's play/pause button, progress seek bar, elapsed time and total length, and
 * mirrors the player state that arrives through the AnswerPlayer.Listener callbacks. Every
 * callback resets the view through updatePlayback, which sets the icon, thumb, elapsed text,
 * loading hint and seek bar enablement together. The length is kept in seconds, callback positions
 * arrive in milliseconds, and the thumb position is worked out as a percentage of the clip. playId
 * is set only while the clip is reported playing, so a user drag reaches the shared helper only in
 * that state.
 */
package com.veltadex.fanta.feature.headline.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.column.model.event.DeprecatedTextEvent;
import com.veltadex.fanta.feature.common.AnswerManager;
import com.veltadex.fanta.feature.common.answer.AnswerHelper;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.bus.RxBus;

import java.util.Locale;

@Deprecated
public final class HeadlineVoiceView extends RelativeLayout implements AnswerPlayer.Listener {

    private ImageView actionImage;
    private SeekBar playProgressBar;
    private TextView loadingHintText;
    private TextView playPositionText;
    private TextView durationText;

    /**
     * Holds the file of the clip while it is playing and is null in every other state; the drag
     * handler passes it to the helper's isPlaying check.
     */
    private String playId;
    /**
     * Clip length in seconds, as the mm:ss formatting and the times-1000 conversions show; while
     * it is zero, seeking and thumb updates are skipped, which avoids a division by zero.
     */
    private int duration;
    /**
     * True from the first user-made progress change in a drag until that drag ends, so player
     * callbacks leave the thumb alone and the elapsed text follows the finger.
     */
    private boolean seekingByUser = false;
    /**
     * Set the first time the clip is reported playing and never cleared here, so later waiting
     * states keep the bar enabled and the hint hidden.
     */
    private boolean prepared = false;

    public HeadlineVoiceView(Context context) {
        super(context);
        initViews(context);
    }

    public HeadlineVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HeadlineVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @TargetApi(21)
    public HeadlineVoiceView(Context context,
                             AttributeSet attrs,
                             int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews(context);
    }

    /**
     * The seek bar starts disabled at zero and stays that way until a callback reports playback.
     */
    private void initViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_headline_voice, this, true);
        actionImage = (ImageView) findViewById(R.id.image_view_action);
        playProgressBar = (SeekBar) findViewById(R.id.seek_bar_play_progress);
        playPositionText = (TextView) findViewById(R.id.text_view_play_position);
        loadingHintText = (TextView) findViewById(R.id.text_view_loading_hint);
        durationText = (TextView) findViewById(R.id.text_view_voice_duration);
        playProgressBar.setEnabled(false);
        playProgressBar.setProgress(0);
        playProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    seekingByUser = true;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cleared at the start of each drag, so a touch that never moves the thumb sends
                // no seek.
                seekingByUser = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekingByUser) {
                    final AnswerHelper answerHelper = AnswerManager.getHelper();
                    // Seeks only when the helper exists, this clip is the one playing and its
                    // length is known; a thumb at 50 on a 90-second clip passes 50 along with a
                    // total of 90000 ms.
                    if (answerHelper != null && answerHelper.isPlaying(playId) && duration > 0) {
                        answerHelper.seekTo(seekBar.getProgress(), duration * 1000);
                    }
                    // Cleared even when the seek was skipped, so that later callbacks move the
                    // thumb again.
                    seekingByUser = false;
                }
            }
        });
    }

    public void setDuration(int duration) {
        this.duration = duration;
        // Turns seconds into minutes and seconds: 125 gives "02:05", and lengths of 100 minutes or
        // more print three minute digits.
        durationText.setText(String.format(Locale.getDefault(),
                "%02d:%02d",
                duration / 60,
                duration % 60));
        postInvalidate();
    }

    public void setPlayId(String playId) {
        this.playId = playId;
    }

    public void setOnClickListenerForAction(OnClickListener listener) {
        actionImage.setOnClickListener(listener);
    }

    private void setImageResourceForAction(int resId) {
        actionImage.setImageResource(resId);
    }

    private void setSeekBarPlayProgress(int playedDuration) {
        if (!seekingByUser && duration > 0) {
            // Converts a position in milliseconds to a percentage of the clip: 45000 ms of a
            // 90-second clip gives 45000*100/90000 = 50, and integer division rounds down.
            playProgressBar.setProgress(playedDuration * 100 / (duration * 1000));
        }
    }

    private void setPlayPosition(int playedDuration) {
        // Milliseconds to mm:ss, dropping the fraction of a second: 125500 gives "02:05".
        playPositionText.setText(String.format(Locale.getDefault(),
            "%02d:%02d",
            playedDuration / 60000,
            ((playedDuration % 60000) / 1000)));
    }

    private void setShowLoadingHint(boolean show) {
        loadingHintText.setVisibility(show ? VISIBLE : GONE);
    }

    private void updatePlayback(int actionResId, int positionMs, boolean showLoading, boolean seekBarEnabled) {
        setImageResourceForAction(actionResId);
        setSeekBarPlayProgress(positionMs);
        // During a drag, a thumb at 50 on a 90-second clip shows 50*90*10 = 45000 ms, which reads
        // "00:45".
        if (seekingByUser) {
            // progress is a percentage of the duration in seconds; convert it to milliseconds
            setPlayPosition(playProgressBar.getProgress() * duration * 10);
        } else {
            setPlayPosition(positionMs);
        }
        setShowLoadingHint(showLoading);
        playProgressBar.setEnabled(seekBarEnabled);
        postInvalidate();
    }

    @Override
    public void onStart(String file) {
        // Playback start clears playId, so no drag is turned into a seek until the playing state
        // arrives.
        setPlayId(null);
        updatePlayback(R.drawable.icon_headline_voice_pause, 0, false, false);
    }

    @Override
    public void onStateChanged(String file, int extra, int positionMs) {
        // Only the five listed state codes change the view, and any other code leaves it as it is.
        switch (extra) {
            case 25089:
                // waiting: show the loading hint until playback has been prepared once
                setPlayId(null);
                // Before the first playing report, the hint shows and the bar is disabled; after
                // it, the bar stays enabled and the hint hidden.
                updatePlayback(R.drawable.icon_headline_voice_pause, 0, !prepared, prepared);
                break;
            case 25090:
                // playing
                setPlayId(file);
                prepared = true;
                updatePlayback(R.drawable.icon_headline_voice_pause, positionMs, false, true);
                break;
            case 25091:
                // paused at the given position
                setPlayId(null);
                updatePlayback(R.drawable.icon_headline_voice_play, positionMs, false, false);
                break;
            // These two codes reset the view the same way: play icon, position zero, bar disabled.
            case 25092:
                setPlayId(null);
                updatePlayback(R.drawable.icon_headline_voice_play, 0, false, false);
                break;
            case 25088:
                setPlayId(null);
                updatePlayback(R.drawable.icon_headline_voice_play, 0, false, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onComplete(String file) {
        setPlayId(null);
        updatePlayback(R.drawable.icon_headline_voice_play, 0, false, false);
        // Posts an event with empty text on the bus, but only when a file name came with the
        // callback.
        if (!TextUtils.isEmpty(file)) {
            RxBus.post(new DeprecatedTextEvent(""));
        }
    }

    @Override
    public void onError3(String file, String cause) {
        // An error resets the view the same way completion does, but posts nothing and does not
        // show the cause.
        setPlayId(null);
        updatePlayback(R.drawable.icon_headline_voice_play, 0, false, false);
    }

}
