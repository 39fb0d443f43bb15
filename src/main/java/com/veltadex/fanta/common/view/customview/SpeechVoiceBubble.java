/*
 * Renders a fixed-size audio bubble whose width grows with clip length and whose progress
 * indicator, hint text and play/pause icons follow playback events from AnswerPlayer. A bind
 * method sets the colour, mask, duration and default hint from a data model. The listener
 * callbacks then drive the state handlers, which share duration, currentWidth and defaultHint with
 * the binders through setCurrentPosition, resetProgress, setHint and updateIcons. A bind call
 * should come before progress updates, because setCurrentPosition rejects any position above the
 * stored duration, which starts at 0.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.Reply;
import com.veltadex.api.model4.Audio;
import com.veltadex.api.model4.Message2;
import com.veltadex.api.speech.model.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * 语音气泡
 */
public final class SpeechVoiceBubble extends FrameLayout implements AnswerPlayer.Listener {

    /**
     * Clip length in milliseconds; setCurrentPosition accepts only positions from 0 up to this
     * value.
     */
    private int duration;
    private int currentPosition;
    /**
     * Pixel sizes derived from the screen density in initView; currentWidth is what onMeasure
     * reports and starts at maxWidth.
     */
    private float minWidth;
    private float maxWidth;
    private float height;
    private float currentWidth;

    private ImageView progressImage;
    private TextView hintText;
    private ImageView pauseIcon;
    private ImageView playIcon;

    private String defaultHint;

    public SpeechVoiceBubble(Context context) {
        super(context);
        initView(context);
    }

    public SpeechVoiceBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SpeechVoiceBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SpeechVoiceBubble(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Widths of 120 and 180 dp and a height of 27 dp are converted to pixels; at density 2.0
        // that gives 240, 360 and 54 px.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        minWidth = dm.density * 120;
        maxWidth = dm.density * 180;
        currentWidth = maxWidth;
        height = dm.density * 27;

        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.layout_speech_voice_bubble, this, true);

        // The child views can only be found after inflation; the progress, hint and icon helpers
        // null-check them, so an id missing from the layout leaves that part of the bubble inert.
        progressImage = (ImageView) findViewById(R.id.image_view_progress);
        hintText = (TextView) findViewById(R.id.text_view_hint);
        pauseIcon = (ImageView) findViewById(R.id.image_view_pause_icon);
        playIcon = (ImageView) findViewById(R.id.image_view_play_icon);

        // 设置背景色
        setBubbleBackgroundColor(R.color.color_88b0f5);

        // 设置进度image的图像
        setBubbleProgressDrawable(R.drawable.playing_indicator_speech);

        setBubbleForegroundDrawable(R.drawable.speech_voice_bubble_mask);

        // 提示文字
        setDefaultHint("1元偷偷听");
    }

    /**
     * Children are measured by super first, then the bubble's own size is forced to currentWidth
     * by height whatever the parent offered, so XML layout sizes do not resize it.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) currentWidth, (int) height);
    }

    /**
     * A colour resource id passed to setBackgroundResource is resolved by Android into a colour
     * drawable.
     */
    public void setBubbleBackgroundColor(@ColorRes int colorId) {
        setBackgroundResource(colorId);
    }

    public void setBubbleForegroundDrawable(@DrawableRes int drawableId) {
        Drawable drawable = ResourceUtils.getDrawable(drawableId);
        setForeground(drawable);
    }

    public void setBubbleProgressDrawable(@DrawableRes int drawableId) {
        if (progressImage != null) {
            progressImage.setImageResource(drawableId);
        }
    }

    /**
     * Maps the duration linearly onto the width range, capped at one minute: 30000 ms gives 120 +
     * 60 × 0.5 = 150 dp, 60000 ms or more gives 180 dp, and negative values count as 0, giving 120
     * dp. postInvalidate only schedules a redraw; the new width is reported at the next measure
     * pass.
     */
    private void setDuration(int duration) {
        this.duration = duration;
        if (duration >= 60000) {
            currentWidth = maxWidth;
        } else {
            currentWidth = minWidth + (maxWidth - minWidth) * Math.max(duration, 0) / 60000.0f;
        }
        postInvalidate();
    }

    /**
     * Out-of-range positions are ignored without any change. The indicator is shifted by the
     * played fraction of the width, e.g. 15000 of 30000 ms on a 300 px bubble moves it 150 px;
     * with duration 0 only position 0 passes and the indicator stays at the left edge.
     */
    public void setCurrentPosition(int currentPosition) {
        if (currentPosition < 0 || currentPosition > duration) return;
        this.currentPosition = currentPosition;
        if (progressImage != null) {
            if (progressImage.getVisibility() != VISIBLE) {
                progressImage.setVisibility(VISIBLE);
            }
            if (duration > 0) {
                progressImage.setTranslationX(currentWidth * this.currentPosition / duration);
            } else {
                progressImage.setTranslationX(0);
            }
        }
    }

    /**
     * Returns the indicator to the start and hides it; the next accepted setCurrentPosition makes
     * it visible again.
     */
    private void resetProgress() {
        currentPosition = 0;
        if (progressImage != null) {
            progressImage.setTranslationX(0);
            progressImage.setVisibility(GONE);
        }
    }

    /**
     * Remembers the text that showIdleHint restores and shows it at once.
     */
    private void setDefaultHint(String text) {
        this.defaultHint = text;
        setHint(defaultHint);
    }

    private void setHint(String hint) {
        if (hintText != null) {
            hintText.setText(hint);
        }
    }

    /**
     * true shows the play icon and hides the pause icon, false does the reverse; visibility is
     * only set when it differs from the wanted value.
     */
    private void updateIcons(boolean isIdle) {
        if (pauseIcon != null) {
            if (isIdle) {
                if (pauseIcon.getVisibility() != GONE) {
                    pauseIcon.setVisibility(GONE);
                }
            } else {
                if (pauseIcon.getVisibility() != VISIBLE) {
                    pauseIcon.setVisibility(VISIBLE);
                }
            }
        }
        if (playIcon != null) {
            if (isIdle) {
                if (playIcon.getVisibility() != VISIBLE) {
                    playIcon.setVisibility(VISIBLE);
                }
            } else {
                if (playIcon.getVisibility() != GONE) {
                    playIcon.setVisibility(GONE);
                }
            }
        }
    }

    // ======================================================================
    // AnswerPlayer.Listener
    // ======================================================================

    @Override
    public void onStart(String token) {
        // Playback starting shows the pause prompt; completion and errors below return to the idle
        // look with the default hint.
        showPauseHint();
    }

    @Override
    public void onComplete(String token) {
        showIdleHint();
    }

    @Override
    public void onError(String answerId, String message) {
        showIdleHint();
    }

    /**
     * 25088 and 25092 both return to idle, 25089 shows buffering, 25090 and 25091 move the
     * indicator to progress before changing the hint.
     */
    @Override
    public void onStateChanged(String answerId, int state, int progress) {
        // States not listed are ignored. The position handlers store the position before changing
        // the hint, so a position beyond duration leaves the indicator where it was while the text
        // still changes.
        if (state == 25088) {
            showIdleHint();
        } else if (state == 25089) {
            showBuffering();
        } else if (state == 25090) {
            pauseAtPosition(progress);
        } else if (state == 25091) {
            resumeAtPosition(progress);
        } else if (state == 25092) {
            showIdleHint();
        }
    }

    // ======================================================================
    // StateChanged Handlers
    // ======================================================================

    public void showBuffering() {
        // Buffering hides the indicator and shows the pause icon while the hint changes.
        resetProgress();
        setHint("正在缓冲");
        updateIcons(false);
    }

    public void showPauseHint() {
        setHint("点击暂停");
        updateIcons(false);
    }

    private void pauseAtPosition(int position) {
        setCurrentPosition(position);
        showPauseHint();
    }

    /**
     * A paused clip shows the play icon together with the continue prompt.
     */
    public void showResumeHint() {
        setHint("点击继续");
        updateIcons(true);
    }

    private void resumeAtPosition(int position) {
        setCurrentPosition(position);
        showResumeHint();
    }

    /**
     * Resets progress and restores whichever default hint the last bind call chose.
     */
    public void showIdleHint() {
        // update bubble
        resetProgress();
        setHint(defaultHint);
        updateIcons(true);
    }

    // ======================================================================
    // Bind Data Source
    // ======================================================================

    public void bindSpeechDetail(SpeechDetail speechDetail) {
        // colors
        setBubbleBackgroundColor(R.color.color_88b0f5);
        // progress color
        setBubbleProgressDrawable(R.drawable.playing_indicator_speech);
        // mask
        setBubbleForegroundDrawable(R.drawable.speech_voice_bubble_mask);

        // Voice duration is taken as seconds and converted to milliseconds; a missing detail,
        // voice or duration falls back to 60000 ms, the full width.
        if (speechDetail != null && speechDetail.getVoice() != null && speechDetail.getVoice().getDuration() != null) {
            setDuration(speechDetail.getVoice().getDuration() * 1000);
        } else {
            setDuration(60 * 1000);
        }

        // The hint becomes "点击播放" when the item is available or its voice has a non-empty URL,
        // otherwise "购买讲票听"; a null availability counts as false through BooleanUtils.
        boolean isPlay = speechDetail != null && BooleanUtils.valueOrFalse(speechDetail.getAvailable());
        if (speechDetail != null
                && (isPlay || (speechDetail.getVoice() != null && !TextUtils.isEmpty(speechDetail.getVoice().getUrl())))) {
            setDefaultHint("点击播放");
        } else {
            setDefaultHint("购买讲票听");
        }
    }

    /**
     * 同 bindSpeechDetail(SpeechDetail)，数据来自小讲消息
     */
    public void bindSpeechDetail(Message2 message) {
        setBubbleBackgroundColor(R.color.color_88b0f5);
        setBubbleProgressDrawable(R.drawable.playing_indicator_speech);
        setBubbleForegroundDrawable(R.drawable.speech_voice_bubble_mask);

        // voice is read once and reused for both the duration and URL checks; it is null whenever
        // message is null.
        Audio voice = message == null ? null : message.getVoice();
        if (voice != null && voice.getDuration() != null) {
            setDuration(voice.getDuration() * 1000);
        } else {
            setDuration(60 * 1000);
        }

        boolean isPlay = message != null && BooleanUtils.valueOrFalse(message.getAvailable());
        if (message != null && (isPlay || (voice != null && !TextUtils.isEmpty(voice.getUrl())))) {
            setDefaultHint("点击播放");
        } else {
            setDefaultHint("购买讲票听");
        }
    }

    /**
     * Uses the class_voice_bubble_mask foreground, and the hint is "点击播放" no matter what the
     * comment holds.
     */
    public void bindClassVoice(ExerciseComment comment) {
        // colors
        setBubbleBackgroundColor(R.color.color_88b0f5);
        // progress color
        setBubbleProgressDrawable(R.drawable.playing_indicator_speech);
        // mask
        setBubbleForegroundDrawable(R.drawable.class_voice_bubble_mask);
        if (comment == null || comment.getVoice() == null || comment.getVoice().getDuration() == null) {
            setDuration(60 * 1000);
        } else {
            setDuration(comment.getVoice().getDuration() * 1000);
        }
        setDefaultHint("点击播放");
    }

    /**
     * Same duration rule as bindClassVoice but with the speech mask; the hint is always "点击播放".
     */
    public void bindSpeechInfo(Reply reply) {
        // colors
        setBubbleBackgroundColor(R.color.color_88b0f5);
        // progress color
        setBubbleProgressDrawable(R.drawable.playing_indicator_speech);
        // mask
        setBubbleForegroundDrawable(R.drawable.speech_voice_bubble_mask);

        if (reply == null || reply.getVoice() == null || reply.getVoice().getDuration() == null) {
            setDuration(60 * 1000);
        } else {
            setDuration(reply.getVoice().getDuration() * 1000);
        }
        setDefaultHint("点击播放");
    }
}
