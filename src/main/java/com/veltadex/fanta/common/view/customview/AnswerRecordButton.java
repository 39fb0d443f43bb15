/*
 * Circular record-and-playback button for a voice answer. It moves through idle, recording,
 * recorded (ready to play) and playing, tracked by the pair lastState and curState, and at each
 * step swaps its background, icon, status hint text and the visibility of two extra views supplied
 * from outside. Recorder and player callbacks feed progress and duration in, and onDraw renders
 * progress as arcs over a grey ring. switchState advances the cycle and reports each step to a
 * StateListener, which must be set before the first transition because it is called without a null
 * check. answerType 5 widens the arc scale to 300 seconds and blanks status hints outside idle.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;
import com.veltadex.fanta.feature.common.answer.AnswerRecorder;

import java.util.List;
import java.util.Locale;

public class AnswerRecordButton extends ImageView implements AnswerPlayer.Listener, AnswerRecorder.RecorderListener {

    /**
     * 状态切换回调，按切换顺序：开始录音、录音结束、开始播放、停止播放。
     * 实现其中一组名字即可（onRecordStarted... 或 onRecordStart...）。
     */
    public interface StateListener {
        /**
         * Each new-style callback forwards to its old-style counterpart by position: recording
         * started to onRecordStart, recording finished to onRecordStop, playback started to
         * onPlayStart, playback stopped to onPlayStop. Overriding either name therefore receives
         * the event.
         */
        default void onRecordStarted(View view) {
            onRecordStart(view);
        }

        default void onPlayStarted(View view) {
            onRecordStop(view);
        }

        default void onPlayResumed(View view) {
            onPlayStart(view);
        }

        default void onPlayPaused(View view) {
            onPlayStop(view);
        }

        default void onRecordStart(View view) {
        }

        default void onRecordStop(View view) {
        }

        default void onPlayStart(View view) {
        }

        default void onPlayStop(View view) {
        }
    }

    /**
     * One Paint is reused for the ring and every arc, so onDraw resets colour, style and stroke
     * width before each shape.
     */
    private final Paint paint = new Paint();
    private final RectF progressRect = new RectF();
    private final RectF arcRect = new RectF();

    /**
     * All three radii are measured from the view's top-left origin and are recomputed in
     * onMeasure. Each radius sits half a stroke inside the outer edge so that the whole stroke
     * stays within the view.
     */
    private float radius;
    private float ringRadius;
    private float arcRadius;

    private int bottomProgressWidth;
    private int progressWidth;

    private final int trackColor = Color.parseColor("#E5E5E5");
    private final int accentColor = Color.parseColor("#F85F48");
    private final int ringColor = Color.parseColor("#CCCCCC");

    /**
     * Holds -1 until a recording reports its length through onFinished or setDuration, and reset
     * sets it back to -1.
     */
    private long duration = -1;
    private long progress;
    /**
     * While false, onDraw draws only the image, with no ring and no arcs.
     */
    private boolean progressVisible;
    /**
     * Recorded length in milliseconds. It caps progress, and it sets the arc length for progress
     * types 1 and 2.
     */
    private long maxProgress;
    private int progressType; // 0: 进度, 1: 总长加进度, 2: 总长
    private StateListener stateListener;
    private TextView progressHintView;
    private TextView statusHintView;
    private TextView voiceTipsView;
    private List<View> enabledViews;
    private View extraViewA;
    private View extraViewB;

    /**
     * The state pairs (lastState, curState) used are (0,1) idle, (1,2) recording, (2,3) recorded
     * or stopped, and (3,2) playing. switchState only moves from one of these pairs to the next.
     */
    private int curState = 0;
    private int lastState = 0;

    private int answerType;

    public AnswerRecordButton(Context context) {
        super(context);
        initDimens();
    }

    public AnswerRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    public AnswerRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimens();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerRecordButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initDimens();
    }

    private void initDimens() {
        // At least one pixel, so the grey ring always has a visible stroke.
        bottomProgressWidth = Math.max(1, getContext().getResources().getDimensionPixelSize(R.dimen.answer_record_bottom_progress_width));
        progressWidth = getContext().getResources().getDimensionPixelSize(R.dimen.answer_record_progress_width);
        answerType = 0;
        // Starts in the idle state. Hint and extra views are still null here, so only the button's
        // own background and icon change.
        reset();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 100x120 view gives radius 50; with a progressWidth of 6, arcRadius is 47 and
        // arcRect spans 3 to 97 on both axes.
        radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2.0f;
        ringRadius = radius - bottomProgressWidth / 2.0f;
        arcRadius = radius - progressWidth / 2.0f;
        arcRect.set(radius - arcRadius, radius - arcRadius, radius + arcRadius, radius + arcRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The grey ring is drawn first so that the coloured arcs lie on top of it.
        if (progressVisible) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);
            paint.setColor(ringColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(bottomProgressWidth);
            canvas.drawCircle(radius, radius, ringRadius, paint);

            if (progressType == 0) {
                paint.setColor(accentColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                // Sweeps clockwise from the top (270 degrees). Example: progress 15000 against the
                // 60000 floor gives 15000*360/60000 = 90 degrees, a quarter circle.
                canvas.drawArc(arcRect, 270, progress * 360.0f / getMaxProgress(), false, paint);
            }
            else if (progressType == 1) {
                paint.setColor(trackColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                // Type 1 draws the full recorded length as a light track, then the played part
                // over it in the accent colour.
                canvas.drawArc(arcRect, 270, maxProgress * 360.0f / getMaxProgress(), false, paint);
                paint.setColor(accentColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                canvas.drawArc(arcRect, 270, progress * 360.0f / getMaxProgress(), false, paint);
            }
            else if (progressType == 2) {
                paint.setColor(accentColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                // Type 2 shows the whole recording as finished by sweeping maxProgress in the
                // accent colour, whatever progress holds.
                canvas.drawArc(arcRect, 270, maxProgress * 360.0f / getMaxProgress(), false, paint);
            }
            else {
                paint.setColor(accentColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                canvas.drawArc(arcRect, 270, progress * 360.0f / getMaxProgress(), false, paint);
            }
        }
    }

    /**
     * 切换录制和播放状态
     */
    public void switchState(boolean fromUser) {
        // Any touch on the main action dismisses the voice tip first, even when no transition
        // matches.
        if (voiceTipsView != null && voiceTipsView.getVisibility() == View.VISIBLE) {
            // 隐藏语音提示
            voiceTipsView.setVisibility(GONE);
        }

        // fromUser separates the two halves of the cycle: the recording steps match only when it
        // is false and the playback steps only when it is true. A call whose flag does not fit the
        // current pair changes nothing.
        if (lastState == 0 && curState == 1 && !fromUser) {
            // 开始录音
            lastState = curState;
            curState = 2;
            setBackgroundResource(R.drawable.oval_ffffff);
            setScaleType(ScaleType.CENTER);
            setImageResource(R.drawable.ic_answer_stop);
            setStatusHintText("录音中，点击停止录音");
            hideExtraViews();
            setProgressType(0);
            setProgressVisible(true);
            // stateListener is dereferenced here and in the three branches below without a check,
            // so setStateListener must be called before any transition.
            stateListener.onRecordStarted(this);
        } else if (lastState == 1 && curState == 2 && !fromUser) {
            // 录音结束
            lastState = curState;
            curState = 3;
            setBackgroundResource(R.drawable.oval_ffffff);
            setScaleType(ScaleType.CENTER);
            setImageResource(R.drawable.ic_answer_play);
            setStatusHintText("播放试听");
            showExtraViews();
            setProgressType(2);
            setProgressVisible(true);
            stateListener.onPlayStarted(this);
        } else if (lastState == 2 && curState == 3 && fromUser) {
            // 开始播放
            lastState = curState;
            curState = 2;
            setBackgroundResource(R.drawable.oval_ffffff);
            setScaleType(ScaleType.CENTER);
            setImageResource(R.drawable.ic_answer_stop);
            setStatusHintText("播放中...点击停止播放");
            hideExtraViews();
            // Playback restarts from zero, so the accent arc grows over the light track drawn for
            // progressType 1.
            setProgress(0);
            setProgressType(1);
            setProgressVisible(true);
            stateListener.onPlayResumed(this);
        } else if (lastState == 3 && curState == 2 && fromUser) {
            // 停止播放
            lastState = curState;
            curState = 3;
            setBackgroundResource(R.drawable.oval_ffffff);
            setScaleType(ScaleType.CENTER);
            setImageResource(R.drawable.ic_answer_play);
            setStatusHintText("播放试听");
            showExtraViews();
            setProgressType(2);
            setProgressVisible(true);
            stateListener.onPlayPaused(this);
        }
    }

    @Override
    public void onStateChanged(String method, int state, int report) {
        // 播放器状态码
        if (state == 25090) {
            // The player reports two status codes here. The first feeds report in as progress and
            // disables the linked views; the second returns to the ready state and re-enables
            // them.
            setProgress(report);
            setViewsEnabled(false);
        } else if (state == 25092) {
            pausePlayback();
            setViewsEnabled(true);
        }
    }

    @Override
    public void onStart(String filepath) {

    }

    @Override
    public void onComplete(String url) {
        // Playback finished: the state returns to (2,3) and the full arc is shown again.
        pausePlayback();
        setViewsEnabled(true);
    }

    @Override
    public void onPlayError(String src, String error) {
        // On a play error the button returns to the ready state with progress reset to zero rather
        // than staying in the playing state.
        startPlayback();
    }

    @Override
    public void onProgress(long progress) {
        setProgress(progress);
    }

    @Override
    public void onFinished(String filepath, long duration) {
        // The recorder's reported length becomes both the duration and the progress cap before the
        // ready-to-play state is shown.
        this.duration = duration;
        setMaxProgress(duration);
        showPlayReady();
        setViewsEnabled(true);
    }

    @Override
    public void onRecordError(int state, String errInfo) {
        // A recorder error returns the button to idle, clearing the duration and hiding the
        // progress arcs.
        reset();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    private void setViewsEnabled(boolean enabled) {
        // Does nothing while enabledViews is null.
        if (enabledViews != null) {
            for (View view : enabledViews) {
                view.setEnabled(enabled);
            }
        }
    }

    public void reset() {
        // Idle state is (0,1), which is the only pair from which switchState(false) can start a
        // recording.
        duration = -1;
        lastState = 0;
        curState = 1;
        setBackgroundResource(R.drawable.oval_f85f48);
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.ic_answer_record);
        setStatusHintText(getStatusHintDefaultText());
        hideExtraViews();
        setProgressVisible(false);
        setViewsEnabled(false);
        // answerType 5 also clears the seconds counter.
        if (answerType == 5 && progressHintView != null) {
            progressHintView.setText(null);
        }
    }

    public void setProgress(long progress) {
        // Negative values are ignored. Values above maxProgress are stored as maxProgress, and
        // only values within range refresh the seconds text and request a redraw.
        if (progress < 0) {
            return;
        }
        if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
            updateProgressText();
            postInvalidate();
        }
    }

    public void setProgressType(int type) {
        progressType = type;
    }

    public void setProgressVisible(boolean visible) {
        if (progressVisible != visible) {
            progressVisible = visible;
            postInvalidate();
        }
    }

    public void setMaxProgress(long max) {
        maxProgress = max;
    }

    private long getMaxProgress() {
        // The denominator for every arc. Recordings shorter than 60 seconds (300 seconds for
        // answerType 5) fill only part of the circle. Example: maxProgress 30000 yields 60000, so
        // a finished 30-second recording sweeps 180 degrees.
        long min = 60000;
        if (answerType == 5) {
            min = 300000;
        }
        return Math.max(maxProgress, min);
    }

    public void showPlayReady() {
        // Forces the recorded pair (2,3) directly, so the next user click starts playback whatever
        // state came before.
        lastState = 2;
        curState = 3;
        setBackgroundResource(R.drawable.oval_ffffff);
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.ic_answer_play);
        if (answerType == 5) {
            setStatusHintText("");
        } else {
            setStatusHintText("播放试听");
        }
        showExtraViews();
        // Runs while the pair is already (2,3), so the hint shows the full recorded length in
        // seconds.
        setProgress(maxProgress);
        setViewsEnabled(true);
        setProgressType(2);
        setProgressVisible(true);
    }

    public void startPlayback() {
        lastState = 2;
        curState = 3;
        setBackgroundResource(R.drawable.oval_ffffff);
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.ic_answer_play);
        if (answerType == 5) {
            setStatusHintText("");
        } else {
            setStatusHintText("播放试听");
        }
        showExtraViews();
        setProgressType(2);
        setProgressVisible(true);
        // Assigned directly, bypassing setProgress, so no redraw is requested from here.
        progress = 0;
        updateProgressText();
    }

    public void pausePlayback() {
        lastState = 2;
        curState = 3;
        setBackgroundResource(R.drawable.oval_ffffff);
        setScaleType(ScaleType.CENTER);
        setImageResource(R.drawable.ic_answer_play);
        // Shows the full recorded length rather than the point where playback stopped.
        setProgress(maxProgress);
        if (answerType == 5) {
            setStatusHintText("");
        } else {
            setStatusHintText("播放试听");
        }
        showExtraViews();
        setProgressType(2);
        setProgressVisible(true);
        updateProgressText();
    }

    public int getLastState() {
        return lastState;
    }

    public int getCurState() {
        return curState;
    }

    public void setAnswerType(int answerType) {
        this.answerType = answerType;
    }

    public boolean isPlaybackComplete() {
        // Exact equality, which setProgress makes reachable by clamping larger values to
        // maxProgress.
        return progress == maxProgress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setProgressHint(TextView textView) {
        progressHintView = textView;
    }

    private void updateProgressText() {
        if (progressHintView != null) {
            // Whole seconds, truncated. Example: progress 15500 shows "15″".
            progressHintView.setText(String.format(Locale.getDefault(), "%d″", progress / 1000));
        }
    }

    public void setStatusHint(TextView textView) {
        statusHintView = textView;
    }

    public void setHasVoiceTips(TextView textView) {
        voiceTipsView = textView;
    }

    private void setStatusHintText(String hint) {
        String theHint = hint;
        // Runs after the caller has updated curState, so for answerType 5 every hint outside idle
        // is blanked, including the text passed in.
        if (answerType == 5 && curState != 1) {
            theHint = "";
        }
        if (statusHintView != null) {
            statusHintView.setText(theHint);
        }
    }

    public void setExtraViews(View viewA, View viewB) {
        extraViewA = viewA;
        extraViewB = viewB;
    }

    private void showExtraViews() {
        if (extraViewA != null) {
            extraViewA.setVisibility(VISIBLE);
        }
        if (extraViewB != null) {
            extraViewB.setVisibility(VISIBLE);
        }
    }

    private void hideExtraViews() {
        if (extraViewA != null) {
            extraViewA.setVisibility(GONE);
        }
        if (extraViewB != null) {
            extraViewB.setVisibility(GONE);
        }
    }

    public int getAnswerType() {
        return answerType;
    }

    private String getStatusHintDefaultText() {
        switch (answerType) {
            case 0:
            case 1: {
                return "最多录制60秒，点击开始";
            }
            case 5: {
                return "点击开始录音，最多录制300秒";
            }
            case 2: {
                return "请在1小时内提交重答内容";
            }
            case 3: {
                return "过期问题免费回答";
            }
        }
        // Any answerType not listed falls back to the 60-second hint.
        return "最多录制60秒，点击开始";
    }

    public void bindActionViews(View viewA, View viewB) {
        setExtraViews(viewA, viewB);
    }

    public void setActionButtons(View viewA, View viewB) {
        setExtraViews(viewA, viewB);
    }

    public void stopPlaying() {
        showPlayReady();
    }

    public void showRecordedState() {
        showPlayReady();
    }

    public void showRecorded() {
        showPlayReady();
    }

    public void showErrorState() {
        reset();
    }

    public boolean isProgressFull() {
        // Unlike isPlaybackComplete, this is false while no length is known (maxProgress 0).
        return maxProgress > 0 && progress >= maxProgress;
    }

    public void performMainAction(boolean fromUser) {
        switchState(fromUser);
    }

    /**
     * 播放结束后回到可播放状态，同 showPlayReady
     */
    public void resetPlayState() {
        showPlayReady();
    }

    /**
     * 点击：未录音或录音中时按录音切换（开始、结束录音），录完后按播放切换
     *
     * @param recorderState 录音器当前状态，只用于调用方区分
     */
    public void handleClick(int recorderState) {
        // Treats idle and recording as recorder steps and passes fromUser false, so switchState
        // advances the recording; in every other state it passes true so the playback steps match.
        // recorderState is not read.
        boolean recording = curState == 1 || (lastState == 1 && curState == 2);
        switchState(!recording);
    }
}
