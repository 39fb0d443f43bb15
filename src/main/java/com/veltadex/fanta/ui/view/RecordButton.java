/*
 * Image button that runs a record-then-playback cycle driven by a pair of states (previous and
 * current) and reports each transition to a listener. After reset, successive calls to onToggle
 * first start and finish a recording with isPlaying false, then alternate playback start and pause
 * with isPlaying true. Each transition swaps the icon between stop and play. A listener must be
 * set before the first matching toggle.
 */
package com.veltadex.fanta.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.fanta.R;

public class RecordButton extends ImageView {

    public static final int STATE_INITIAL = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;

    private RecordStateListener stateListener;

    /**
     * Transitions match on the pair (lastState, curState), not on curState alone, so both fields
     * must be kept in step when set from outside.
     */
    private int curState = STATE_INITIAL;
    private int lastState = STATE_INITIAL;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Leaves the button in the pair (INITIAL, RECORDING) with the record icon, which is the only
     * pair that lets a toggle start recording.
     */
    public void init() {
        reset();
    }

    public void setStateListener(RecordStateListener stateListener) {
        this.stateListener = stateListener;
    }


    /**
     * Moves through (INITIAL, RECORDING) to (RECORDING, PLAYING) to (PLAYING, PAUSED) when
     * isPlaying is false, then cycles (PLAYING, PAUSED) to (PAUSED, PLAYING) and back when
     * isPlaying is true. Any other combination of pair and flag changes nothing and calls no
     * listener method.
     */
    public void onToggle(boolean isPlaying) {
        if (lastState == STATE_INITIAL && curState == STATE_RECORDING && !isPlaying) {
            lastState = curState;
            curState = STATE_PLAYING;
            setImageResource(R.drawable.ic_answer_stop);
            stateListener.onRecordStart(this);
        } else if (lastState == STATE_RECORDING && curState == STATE_PLAYING && !isPlaying) {
            lastState = curState;
            curState = STATE_PAUSED;
            setImageResource(R.drawable.ic_answer_play);
            stateListener.onRecordFinish(this);
        } else if (lastState == STATE_PLAYING && curState == STATE_PAUSED && isPlaying) {
            lastState = curState;
            curState = STATE_PLAYING;
            setImageResource(R.drawable.ic_answer_stop);
            stateListener.onPlayStart(this);
        } else if (lastState == STATE_PAUSED && curState == STATE_PLAYING && isPlaying) {
            lastState = curState;
            curState = STATE_PAUSED;
            setImageResource(R.drawable.ic_answer_play);
            stateListener.onPlayPause(this);
        }
    }

    /**
     * Sets the pair to (PLAYING, PAUSED) without notifying the listener, so the next toggle with
     * isPlaying true starts playback.
     */
    public void showPlayIcon() {
        lastState = STATE_PLAYING;
        curState = STATE_PAUSED;
        setImageResource(R.drawable.ic_answer_play);
    }

    public void showPlayIconAgain() {
        lastState = STATE_PLAYING;
        curState = STATE_PAUSED;
        setImageResource(R.drawable.ic_answer_play);
    }

    public int getLastState() {
        return lastState;
    }

    public int getCurState() {
        return curState;
    }

    /**
     * Changes no icon, so the caller must set an image that matches the new pair.
     */
    public void setState(int lastState, int curState) {
        this.lastState = lastState;
        this.curState = curState;
    }

    public void reset() {
        lastState = STATE_INITIAL;
        curState = STATE_RECORDING;
        setImageResource(R.drawable.ic_answer_record);
    }

    /**
     * Each method receives the button whose toggle caused the transition.
     */
    public interface RecordStateListener {

        void onRecordStart(View button);

        void onRecordFinish(View button);

        void onPlayStart(View button);

        void onPlayPause(View button);
    }
}
