/*
 * A round record-and-playback button. Callers drive it through changeState or refreshFromDuration,
 * which walk a small state machine (start recording, stop, play, stop) and report each step to a
 * StateListener. Recorder and player callbacks feed progress, completion and errors back in.
 * onDraw paints a light-gray ring plus red and gray arcs whose sweep is progress scaled against at
 * least 60 seconds. Optional TextViews show elapsed whole seconds and a status line, two hint
 * views appear only while a recording waits to be played, and registered views are enabled only
 * once a recording exists.
 */
package com.veltadex.fanta.ui.view;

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
import com.veltadex.fanta.core.audio.PlaybackContract;
import com.veltadex.fanta.core.audio.RecordContract;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 回答录音按钮
 */
public class AnswerRecordButton extends ImageView
        implements PlaybackContract.PlaybackListener,
        RecordContract.RecordListener {

    /**
     * With answerType 2, reset shows HINT_RESUBMIT as the status line.
     */
    public static final int TYPE_REANSWER = 2;
    private static final int STATE_IDLE = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_PLAYING_IDLE = 2;
    private static final int STATE_PLAYING = 3;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_ALT = 1;
    /**
     * Lower bound of the arc scale: a recording shorter than 60 000 ms fills only part of the
     * circle, e.g. 20 000 ms sweeps 120 degrees.
     */
    private static final int MAX_DURATION_MS = 60 * 1000;
    private final Paint paint = new Paint();
    private final RectF ovalRect = new RectF();
    private final RectF arcRect = new RectF();
    private final int grayColor = Color.parseColor("#E5E5E5");
    private final int redColor = Color.parseColor("#F85F48");
    private final int lightGrayColor = Color.parseColor("#CCCCCC");
    /**
     * Stroke of the background ring, at least 1 px (see init); progressWidth is the stroke of the
     * progress arcs.
     */
    private int bottomProgressWidth;
    private int progressWidth;
    /**
     * Set in onMeasure: radius is half the smaller measured side, and the ring and arc radii are
     * pulled in by half their stroke so the strokes stay inside the view, e.g. a 100x120 view with
     * strokes 4 and 8 gives radius 50, ringRadius 48, progressRadius 46.
     */
    private int radius;
    private int ringRadius;
    private int progressRadius;
    /**
     * Length of the finished recording in ms, set from onRecordComplete; it is the clamp in
     * setProgress and the sweep of the full-length arcs.
     */
    private long maxProgress;
    private long progress;
    /**
     * Selects the onDraw branch: 0 recording arc, 1 gray full-length arc under a red playback arc,
     * 2 full-length red arc; any other value draws the plain progress arc.
     */
    private int progressType;
    private boolean progressVisible;
    /**
     * -1 means no recording; refreshFromDuration passes duration != -1 to changeState, so this
     * value decides whether the next step records or plays.
     */
    private long duration = -1;
    private int answerType;
    /**
     * The pair (lastState, curState) is the state: (0,1) before recording, (1,2) recording, (2,3)
     * a recording ready to play, (3,2) playing. Values repeat across states, so both fields are
     * needed to tell recording from playing.
     */
    private int curState = 0;
    private int lastState = 0;
    // 进度文本控件
    private TextView progressHintView;
    // 状态文本控件
    private TextView statusHintView;
    // 暂停状态时显示的提示控件
    private View hintView1;
    private View hintView2;

    private StateListener stateListener;
    // 播放和录音时需要禁止的 View
    private List<View> viewsToToggle;

    public AnswerRecordButton(Context context) {
        super(context);
        init();
    }

    public AnswerRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnswerRecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnswerRecordButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // Dimensions are read once at construction; onMeasure derives the radii from them on every
        // measure pass.
        bottomProgressWidth = Math.max(1, this.getContext().getResources().getDimensionPixelSize(R.dimen.answer_record_bottom_progress_width));
        progressWidth = this.getContext().getResources().getDimensionPixelSize(R.dimen.answer_record_progress_width);
        answerType = TYPE_DEFAULT;
        reset();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        radius = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight()) / 2;
        ringRadius = radius - bottomProgressWidth / 2;
        progressRadius = radius - progressWidth / 2;
        // arcRect is the square of side 2*progressRadius centred on (radius, radius), the same
        // centre that onDraw uses for the ring.
        arcRect.set(radius - progressRadius, radius - progressRadius, radius + progressRadius, radius + progressRadius);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (progressVisible) {
            paint.setTypeface(Typeface.DEFAULT);
            paint.setAntiAlias(true);

            // 绘制浅灰色环形
            paint.setColor(lightGrayColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(bottomProgressWidth);
            // Ring and arcs share the centre (radius, radius), so on a non-square view they sit in
            // the top-left square of side 2*radius.
            canvas.drawCircle(radius, radius, ringRadius, paint);

            if (progressType == 0) {
                // 录音进度颜色
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                // Start angle 270 is the top of the circle and the sweep runs clockwise: progress
                // * 360 / max(maxProgress, 60000), e.g. 15 000 ms recorded so far gives 90
                // degrees.
                canvas.drawArc(arcRect, 270, progress * 360.0F / getMaxProgress(), false, paint);
            } else if (progressType == 1) {
                // 播放进度
                // 绘制灰色进度
                paint.setColor(grayColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                // The gray arc covers the whole recording; the red arc drawn over it grows with
                // playback up to the same sweep, since setProgress clamps to maxProgress in this
                // type.
                canvas.drawArc(arcRect, 270, this.maxProgress * 360.0F / getMaxProgress(), false, paint);
                // 绘制红色进度
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                canvas.drawArc(arcRect, 270, progress * 360.0F / getMaxProgress(), false, paint);
            } else if (progressType == 2) {
                // 录音完整时长
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                canvas.drawArc(arcRect, 270, maxProgress * 360.0F / getMaxProgress(), false, paint);
            } else {
                paint.setColor(redColor);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(progressWidth);
                canvas.drawArc(arcRect, 270, progress * 360.0F / getMaxProgress(), false, paint);
            }
        }
    }

    public void refreshFromDuration() {
        // Before any recording this passes false and starts recording; after onRecordComplete or
        // setDuration it passes true and toggles playback.
        changeState(duration != -1);
    }

    public void changeState(boolean hasRecording) {
        // Each branch fires only for one exact pair and argument; any other combination leaves the
        // button unchanged and notifies no one. stateListener must be set before the first
        // matching call, because every branch calls it without a null check.
        if (lastState == 0 && curState == 1 && hasRecording == false) {
            lastState = curState;
            curState = 2;
            this.setBackgroundResource(R.drawable.oval_ffffff);
            this.setScaleType(ScaleType.CENTER);
            this.setImageResource(R.drawable.ic_answer_stop);
            setStatusHintText("录音中，点击停止录音");
            hideHintViews();
            setProgressType(0);
            setProgressVisible(true);
            stateListener.onStartRecording(this);
        } else if (lastState == 1 && curState == 2 && hasRecording == false) {
            // Stopping the recording moves to (2,3) with the full-length arc; the recorder's
            // onRecordComplete then supplies the duration and maxProgress.
            lastState = curState;
            curState = 3;
            this.setBackgroundResource(R.drawable.oval_ffffff);
            this.setScaleType(ScaleType.CENTER);
            this.setImageResource(R.drawable.ic_answer_play);
            setStatusHintText("播放试听");
            showHintViews();
            setProgressType(2);
            setProgressVisible(true);
            stateListener.onStopRecording(this);
        } else if (lastState == 2 && curState == 3 && hasRecording == true) {
            lastState = curState;
            curState = 2;
            this.setBackgroundResource(R.drawable.oval_ffffff);
            this.setScaleType(ScaleType.CENTER);
            this.setImageResource(R.drawable.ic_answer_stop);
            setStatusHintText("播放中...点击停止播放");
            hideHintViews();
            // Progress restarts at 0 before the type switches to 1, so the red arc grows from the
            // top over the gray one.
            setProgress(0);
            setProgressType(1);
            setProgressVisible(true);
            stateListener.onStartPlaying(this);
        } else if (lastState == 3 && curState == 2 && hasRecording == true) {
            lastState = curState;
            curState = 3;
            this.setBackgroundResource(R.drawable.oval_ffffff);
            this.setScaleType(ScaleType.CENTER);
            this.setImageResource(R.drawable.ic_answer_play);
            setStatusHintText("播放试听");
            showHintViews();
            setProgressType(2);
            setProgressVisible(true);
            stateListener.onStopPlaying(this);
        }
    }

    @Override
    public void onPlayStart(String id) {
    }

    @Override
    public void onPlayEvent(String id, int what, int extra) {
        // Progress events keep the toggled views disabled during playback, and the end event
        // re-enables them, as onPlayComplete does.
        if (what == 25090) {
            // 播放进度更新
            setProgress(extra);
            setViewsEnabled(false);
        } else if (what == 25092) {
            // 播放结束
            showPlayingFromStart();
            setViewsEnabled(true);
        }
    }

    @Override
    public void onPlayComplete(String id) {
        // Natural completion leaves the arc full (progress = maxProgress), whereas onPlayStop
        // resets progress to 0.
        showPlayingFromStart();
        setViewsEnabled(true);
    }

    @Override
    public void onPlayStop(String id, String filePath) {
        showPlayingFinished();
    }

    @Override
    public void onRecordProgress(long current) {
        setProgress(current);
    }

    @Override
    public void onRecordComplete(String path, long duration) {
        // Storing duration is what makes the next refreshFromDuration choose playback instead of
        // recording.
        this.duration = duration;
        setMaxProgress(duration);
        showPlayingPaused();
        setViewsEnabled(true);
    }

    @Override
    public void onRecordError(int which, String filePath) {
        // Any record error returns to the pre-recording state, clearing duration and disabling the
        // toggled views.
        reset();
    }

    public void setStateListener(StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void addViewToToggle(View v) {
        if (viewsToToggle == null) {
            viewsToToggle = new ArrayList<>();
        }
        viewsToToggle.add(v);
    }

    private void setViewsEnabled(boolean enabled) {
        if (viewsToToggle != null) {
            for (View v : viewsToToggle) {
                v.setEnabled(enabled);
            }
        }
    }

    /**
     * Returns to (0,1), so the next changeState(false) starts recording. The status text is read
     * from answerType at this moment, so setAnswerType shows only after the next reset. Toggled
     * views stay disabled until a recording completes.
     */
    public void reset() {
        duration = -1;
        lastState = STATE_IDLE;
        curState = STATE_RECORDING;
        this.setBackgroundResource(R.drawable.oval_f85f48);
        this.setScaleType(ScaleType.CENTER);
        this.setImageResource(R.drawable.ic_answer_record);
        setStatusHintText(getStatusHintDefaultText());
        hideHintViews();
        setProgressVisible(false);
        setViewsEnabled(false);
    }

    public void setProgress(long progress) {
        // Negative values are ignored, and outside recording, values above maxProgress are stored as maxProgress.
        if (progress < 0) return;
        // Example: in playback with maxProgress 20 000, a report of 25 000 is stored as 20 000.
        if (progressType != 0 && progress > maxProgress) {
            progress = maxProgress;
        }
        this.progress = progress;
        updateProgressHint();
        postInvalidate();
    }

    public void setProgressType(int progressType) {
        this.progressType = progressType;
    }

    public void setProgressVisible(boolean progressVisible) {
        // Skips the redraw when visibility is unchanged.
        if (this.progressVisible == progressVisible) return;
        this.progressVisible = progressVisible;
        postInvalidate();
    }

    public void setMaxProgress(long maxProgress) {
        this.maxProgress = maxProgress;
    }

    private long getMaxProgress() {
        // The divisor used in onDraw is therefore at least 60 000 and never zero, even before any
        // recording sets maxProgress; a recording longer than 60 s becomes its own scale and fills
        // the full circle.
        return Math.max(maxProgress, MAX_DURATION_MS);
    }

    public void showPlayingPaused() {
        lastState = STATE_PLAYING_IDLE;
        curState = STATE_PLAYING;
        this.setBackgroundResource(R.drawable.oval_ffffff);
        this.setScaleType(ScaleType.CENTER);
        this.setImageResource(R.drawable.ic_answer_play);
        setStatusHintText("播放试听");
        showHintViews();
        setProgress(maxProgress);
        setViewsEnabled(true);
        // STATE_PLAYING_IDLE is 2, which as a progress type selects the full-length red arc.
        setProgressType(STATE_PLAYING_IDLE);
        setProgressVisible(true);
    }

    public void showPlayingFinished() {
        lastState = STATE_PLAYING_IDLE;
        curState = STATE_PLAYING;
        this.setBackgroundResource(R.drawable.oval_ffffff);
        this.setScaleType(ScaleType.CENTER);
        this.setImageResource(R.drawable.ic_answer_play);
        setStatusHintText("播放试听");
        showHintViews();
        setProgressType(STATE_PLAYING_IDLE);
        setProgressVisible(true);
        // Unlike showPlayingFromStart, progress is written directly as 0 and only the hint text is
        // refreshed.
        progress = 0;
        updateProgressHint();
    }

    public void showPlayingFromStart() {
        lastState = STATE_PLAYING_IDLE;
        curState = STATE_PLAYING;
        this.setBackgroundResource(R.drawable.oval_ffffff);
        this.setScaleType(ScaleType.CENTER);
        this.setImageResource(R.drawable.ic_answer_play);
        setProgress(maxProgress);
        setStatusHintText("播放试听");
        showHintViews();
        setProgressType(STATE_PLAYING_IDLE);
        setProgressVisible(true);
        updateProgressHint();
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

    public boolean isProgressFull() {
        // True when progress has reached the recording length, e.g. after showPlayingPaused or
        // showPlayingFromStart set it to maxProgress.
        return progress == maxProgress;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setProgressHint(TextView progressHintView) {
        this.progressHintView = progressHintView;
    }

    private void updateProgressHint() {
        if (progressHintView != null) {
            // Whole seconds by integer division, e.g. 15 999 ms shows "15″".
            progressHintView.setText(String.format(Locale.getDefault(), "%d″", progress / 1000));
        }
    }

    public void setStatusHint(TextView statusHintView) {
        this.statusHintView = statusHintView;
    }

    private void setStatusHintText(String statusHintText) {
        if (statusHintView != null) {
            statusHintView.setText(statusHintText);
        }
    }

    public void setHintViews(View hintView1, View hintView2) {
        this.hintView1 = hintView1;
        this.hintView2 = hintView2;
    }

    private void showHintViews() {
        if (hintView1 != null) {
            hintView1.setVisibility(View.VISIBLE);
        }

        if (hintView2 != null) {
            hintView2.setVisibility(View.VISIBLE);
        }
    }

    private void hideHintViews() {
        if (hintView1 != null) {
            hintView1.setVisibility(View.GONE);
        }

        if (hintView2 != null) {
            hintView2.setVisibility(View.GONE);
        }
    }

    public int getAnswerType() {
        return answerType;
    }

    private String getStatusHintDefaultText() {
        // answerType 3 has no named constant here; unknown values fall back to HINT_DEFAULT.
        switch (answerType) {
            case TYPE_DEFAULT:
                return StatusHints.HINT_DEFAULT;
            case TYPE_ALT:
                return StatusHints.HINT_ALT;
            case TYPE_REANSWER:
                return StatusHints.HINT_RESUBMIT;
            case 3:
                return StatusHints.HINT_EXPIRED;
            default:
                return StatusHints.HINT_DEFAULT;
        }
    }

    /**
     * changeState calls one of these per transition, passing this button.
     */
    public interface StateListener {
        void onStartRecording(View v);

        void onStopRecording(View v);

        void onStartPlaying(View v);

        void onStopPlaying(View v);
    }

    /**
     * Public names matching the private STATE_ constants, plus FINISHED = 4.
     */
    public interface RecordState {
        int IDLE = 0;
        int RECORDING = 1;
        int PLAYING_IDLE = 2;
        int PLAYING = 3;
        int FINISHED = 4;
    }

    public interface StatusHints {
        String HINT_DEFAULT = "最多录制60秒，点击开始";
        String HINT_ALT = "最多录制60秒，点击开始";
        String HINT_RESUBMIT = "请在1小时内提交重答内容";
        String HINT_EXPIRED = "过期问题免费回答";
    }
}
