/*
 * Shows a fixed-size playback bubble for a voice answer: its width grows with the clip length, and
 * its colour, label and icons show whether the clip is free, limited-free, paid or locked. The
 * many bind methods read a model object, mostly call resetState first and then one of the style
 * helpers, and often finish by setting the duration, which resizes the bubble. Playback callbacks
 * then drive the same view through buffering, playing, paused and stopped states. Along the way
 * they start or stop the wave animation and move the progress indicator across the width. The
 * isFree flag set by the style helpers decides which icon shows while idle and which label
 * showStopped uses.
 */
package com.veltadex.fanta.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.core.player.PlaybackContract;
import com.veltadex.mentor.fanta.model.AlbumQuestion;
import com.veltadex.mentor.fanta.model.Answer;
import com.veltadex.mentor.fanta.model.AnswerDetailOptional;
import com.veltadex.mentor.fanta.model.AnswerSimple;
import com.veltadex.mentor.fanta.model.LimitFreeQuestion;
import com.veltadex.mentor.fanta.model.QuestionDetail;
import com.veltadex.mentor.fanta.model.QuestionDiscussionWithAnswer;
import com.veltadex.mentor.fanta.model.QuestionInTimeline;
import com.veltadex.mentor.fanta.model.QuestionRank;
import com.veltadex.mentor.fanta.model.QuestionWithAnswer;
import com.veltadex.mentor.fanta.model.TalkQuestion;
import com.veltadex.mentor.fanta.model.TenantQuestion;
import com.veltadex.mentor.fantafeed.model.QuestionWithAccount;
import com.veltadex.mentor.fantatalk.model.ReplyWithAccount;

/**
 * 音频气泡
 */
public final class VoiceBubble extends FrameLayout implements PlaybackContract.PlaybackListener {
    /**
     * Resource ids, not colour values; resolveColor turns them into colours where they are used.
     * Green is the default look, and blue is used by the limited-free and free-blue styles and by
     * applyStyle when either of its flags is set.
     */
    private final static int GREEN_COLOR =
            R.color.color_1ccda6;
    private final static int BLUE_COLOR =
            R.color.color_ff28aef5;

    /**
     * Width bounds in dp, converted to pixels with the screen density in initView; clips of
     * MAX_DURATION_MS or longer get the full maximum width.
     */
    private final static int MIN_WIDTH_DP = 134;
    private final static int MAX_WIDTH_DP = 187;

    private final static int HEIGHT_DP = 42;

    /**
     * Sixty seconds; durations are scaled against this to pick a width between the two bounds.
     */
    private final static int MAX_DURATION_MS = 60 * 1000;

    // state
    private boolean isFree = false;
    private boolean isLimitFree = false;
    /**
     * Tracks whether the wave is running, so repeated start or stop calls do nothing after the
     * first; there is one start call per playing-position update.
     */
    private boolean isLoading = false;

    // duration
    private int duration = -1;
    /**
     * Last accepted play position in ms, or -1 after resetProgress. Duration also starts at -1, so
     * no position passes the range check in setCurPlayPosition until a duration has been stored.
     */
    private int playPosition = -1;

    private float maxWidth;
    private float minWidth;
    private float height;

    /**
     * Width used by onMeasure and by the progress offset. It starts at maxWidth and only
     * setDuration with a positive duration changes it, so binds that skip the duration keep the
     * previous width.
     */
    private float currentWidth;

    //views
    private WaveLoadingView loadingView;
    private ImageView progressView;

    private TextView textView;
    private ImageView giftView;

    private AnimationDrawable animationDrawable;

    public VoiceBubble(Context context) {
        super(context);
        initView(context);
    }

    public VoiceBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceBubble(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceBubble(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private int resolveColor(int res) {
        return getResources().getColor(res);
    }

    /**
     * Called from every constructor. It converts the dp sizes to pixels, inflates the layout into
     * this frame, and leaves the bubble in the default green look with the same label resetState
     * uses.
     */
    private void initView(Context context) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        maxWidth = currentWidth = MAX_WIDTH_DP * metrics.density;
        minWidth = MIN_WIDTH_DP * metrics.density;

        height = HEIGHT_DP * metrics.density;

        LayoutInflater.from(context).inflate(R.layout.layout_voice_bubble, this, true);

        loadingView = (WaveLoadingView) findViewById(R.id.voice_bubble_state);
        progressView = (ImageView) findViewById(R.id.playing_progress);

        textView = (TextView) findViewById(R.id.voice_bubble_text);
        giftView = (ImageView) findViewById(R.id.gift);

        // The indicator stays hidden until setCurPlayPosition accepts its first position.
        progressView.setVisibility(View.GONE);
        progressView.setImageResource(R.drawable.playing_indicator_green);

        setForeground(getResources().getDrawable(R.drawable.voice_bubble_foreground));

        setBackgroundColor(resolveColor(GREEN_COLOR));
        setText("1元偷偷听");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure still measures the inflated children; the bubble's own size is then
        // forced to currentWidth by height, whatever the parent's measure specs ask for.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) currentWidth, (int) height);
    }

    /**
     * Stores the duration in ms and scales the width linearly between minWidth and maxWidth; a
     * zero or negative duration keeps the current width. For example, 30,000 ms gives 134 + 0.5 ×
     * (187 − 134) = 160.5 dp.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (duration >= MAX_DURATION_MS) {
            currentWidth = maxWidth;
        } else if (duration <= 0 || duration >= MAX_DURATION_MS) {
            // pass
        } else {
            currentWidth = minWidth + (duration / ((float) MAX_DURATION_MS)) * (maxWidth - minWidth);
        }

        postInvalidate();
    }

    /**
     * With live false the duration only feeds the range check and offset in setCurPlayPosition;
     * the width stays as it was.
     */
    private void applyDuration(int duration, boolean live) {
        if (live) {
            setDuration(duration);
        } else {
            this.duration = duration;
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * The url argument is not used here or in the other callbacks, so the bubble reacts to
     * whichever clip the player reports to it.
     */
    @Override
    public void onPlayStart(String url) {
        showPlaying();
    }

    /**
     * Maps the player's numeric state codes: two of them stop, one buffers, and two carry a
     * position that both updates the label and moves the indicator. Any other code is ignored.
     */
    @Override
    public void onStateChanged(String url, int state, int position) {
        if (state == 25088) {
            showStopped();

        } else if (state == 25089) {
            showBuffering();

        } else if (state == 25090) {
            updatePlayingPosition(position);

        } else if (state == 25091) {
            updatePausedPosition(position);

        } else if (state == 25092) {
            showStopped();

        }
    }

    @Override
    public void onPlayStop(String url) {
        showStopped();
    }

    @Override
    public void onPlayError(String url, String error) {
        showStopped();
    }

    /**
     * In free mode the gift icon sits where the wave would be, so the two swap visibility for as
     * long as playback runs.
     */
    private void startWaveAnimation() {
        if (!isLoading) {
            if (isFree) {
                giftView.setVisibility(GONE);
                loadingView.setVisibility(VISIBLE);
            }

            loadingView.start();
            isLoading = true;
        }
    }

    /**
     * Reverses startWaveAnimation, putting the gift icon back in free mode once the wave stops.
     */
    private void stopWaveAnimation() {
        if (isLoading) {
            loadingView.stop();
            isLoading = false;

            if (isFree) {
                loadingView.setVisibility(GONE);
                giftView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Stops the wave and hides the indicator; the label changes again once a playing state
     * arrives.
     */
    public void showBuffering() {
        stopWaveAnimation();
        resetProgress();
        setText("正在缓冲");
    }

    public void showPlaying() {
        startWaveAnimation();
        setText("点击暂停");
    }

    /**
     * Called on every playing update. The wave start is skipped after the first call because of
     * isLoading, but the label is rewritten each time.
     */
    private void updatePlayingPosition(int position) {
        showPlaying();
        setCurPlayPosition(position);
    }

    public void showPaused() {
        stopWaveAnimation();
        setText("点击继续");
    }

    private void updatePausedPosition(int position) {
        showPaused();
        setCurPlayPosition(position);
    }

    /**
     * The idle label depends on isFree, so it matches whichever style was applied last.
     */
    public void showStopped() {
        stopWaveAnimation();
        resetProgress();

        if (isFree) {
            setText("免费畅听");
        } else {
            setText("点击播放");
        }
    }

    /**
     * Positions outside 0..duration are dropped silently. The indicator moves by the played
     * fraction of the current width: position 15,000 of 30,000 ms on a 321 px bubble gives 160.5
     * px. With duration 0, only position 0 passes and the offset stays 0.
     */
    public void setCurPlayPosition(int position) {
        if (position >= 0 && position <= duration) {
            if (progressView.getVisibility() != VISIBLE) {
                progressView.setVisibility(VISIBLE);
            }

            playPosition = position;
            progressView.setTranslationX(duration > 0 ? currentWidth * playPosition / duration : 0);
        }
    }

    /**
     * Clears the position back to its -1 sentinel and hides the indicator at the start of the
     * bubble.
     */
    private void resetProgress() {
        playPosition = -1;
        progressView.setTranslationX(0);
        progressView.setVisibility(GONE);
    }

    /**
     * Leaves isFree as it was. After applyFreeStyle, the gift icon and the free stop label
     * therefore remain, while the colour, indicator and label turn to the limited-free look.
     */
    public void applyLimitFreeStyle() {
        isLimitFree = true;
        setBackgroundColor(resolveColor(BLUE_COLOR));
        setText("限时免费听");
        progressView.setImageResource(R.drawable.playing_indicator_blue);
    }

    /**
     * Changes only the colour, indicator image and label. It does not touch isFree or the gift and
     * wave visibility, which come from resetState or the free styles.
     */
    public void applyStyle(boolean fall, boolean limitFree) {
        if (fall || limitFree) {
            setBackgroundColor(resolveColor(BLUE_COLOR));
            progressView.setImageResource(R.drawable.playing_indicator_blue);
        } else {
            setBackgroundColor(resolveColor(GREEN_COLOR));
            progressView.setImageResource(R.drawable.playing_indicator_green);
        }

        setText("点击播放");
    }

    /**
     * Marks the bubble free so the gift icon replaces the wave while idle. It differs from
     * applyFreeBlueStyle only in colour and indicator image.
     */
    public void applyFreeStyle() {
        isFree = true;
        setBackgroundColor(resolveColor(GREEN_COLOR));
        loadingView.setVisibility(GONE);
        giftView.setVisibility(VISIBLE);
        setText("免费畅听");
        progressView.setImageResource(R.drawable.playing_indicator_green);
    }

    public void applyFreeBlueStyle() {
        isFree = true;
        setBackgroundColor(resolveColor(BLUE_COLOR));
        loadingView.setVisibility(GONE);
        giftView.setVisibility(VISIBLE);
        setText("免费畅听");
        progressView.setImageResource(R.drawable.playing_indicator_blue);
    }

    /**
     * Returns the flags, colour, icons and label to the initView defaults, so a reused view drops
     * the look of its previous item. Duration, width, progress and a running wave are left
     * untouched.
     */
    private void resetState() {
        isFree = false;
        isLimitFree = false;
        setBackgroundColor(resolveColor(GREEN_COLOR));
        giftView.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
        setText("1元偷偷听");
        progressView.setImageResource(R.drawable.playing_indicator_green);
    }

    /**
     * Unlike most binds this does not call resetState first, so isFree and the gift icon from an
     * earlier bind remain. The cases are checked in order: getIsFendaAsk wins over free or
     * limited-free, which wins over isPaid, which wins over a voice being present. A paid answer
     * reuses the limited-free blue look with the play label.
     */
    public void bindQuestionDetail(QuestionDetail detail, boolean isPaid) {
        if (detail != null && detail.getAnswer() != null) {
            AnswerDetailOptional answer = detail.getAnswer();

            boolean hasVoice = !TextUtils.isEmpty(answer.getVoice());
            boolean isFendaQuestion = false;
            boolean isLimitFreeQuestion = false;

            if (detail.getIsFendaAsk() != null) {
                isFendaQuestion = detail.getIsFendaAsk();
            }

            // && binds tighter than ||, so either flag being non-null and true is enough.
            if (answer.getIsFree() != null && answer.getIsFree()
                    || detail.getIsLimitFree() != null && detail.getIsLimitFree()) {
                isLimitFreeQuestion = true;
            }

            // 1块钱/限免/粉答专属付费音频
            if (isFendaQuestion) {
                applyFreeStyle();
                setText("免费畅听");
            }else if (isLimitFreeQuestion) {
                applyLimitFreeStyle();
                setText("限时免费听");
            } else if (isPaid) {
                applyLimitFreeStyle();
                setText("点击播放");
            } else if (hasVoice) {
                //偷听
                setText("点击播放");
            } else {
                setText("1元偷偷听");
            }

            // A missing duration counts as 60 s, which gives the maximum width.
            int d = answer.getDuration() != null ? answer.getDuration() : 60;
            setDuration(d * 1000);
        }
    }


    /**
     * Sets only the label and size; colour, icons and flags stay as the previous bind left them.
     */
    public void bindDiscussion(QuestionDiscussionWithAnswer discussion) {
        if (discussion != null && discussion.getAnswer() != null) {
            AnswerSimple answer = discussion.getAnswer();

            boolean hasVoice = !TextUtils.isEmpty(answer.getVoice());
            if (hasVoice) {
                //偷听
                setText("点击播放");
            } else {
                setText("追问附赠听");
            }
            int d = answer.getDuration() != null ? answer.getDuration() : 60;
            setDuration(d * 1000);

        }
    }


    /**
     * Styles are applied in sequence and later calls overwrite colour and label. For example, a
     * paid answer with showifFenDaText and getIsFree true ends blue with the limited-free label.
     * Yet isFree stays true, so the gift icon shows and stopping uses the free label.
     */
    public void bindAnswer(Answer answer, boolean isPaid, boolean showifFenDaText) {
        if (answer != null) {
            resetState();
            if (isPaid) {
                if (showifFenDaText) {
                    applyFreeStyle();
                }
                setText("点击播放");
                if (answer.getIsFree() != null && answer.getIsFree()) {
                    applyLimitFreeStyle();
                }
            } else {
                if (answer.getIsFree() != null && answer.getIsFree()) {
                    applyLimitFreeStyle();
                    if (!isPaid) {
                        setText("限时免费听");
                    }

                } else if (!TextUtils.isEmpty(answer.getVoice())) {
                    if (showifFenDaText) {
                        applyFreeStyle();
                        setText("免费畅听");
                    } else {
                        setText("点击播放");
                    }
                } else if (showifFenDaText) {
                    applyFreeStyle();
                    setText("免费畅听");
                } else {
                    setText("1元偷偷听");
                }
            }
            // As elsewhere, a missing duration falls back to 60 s and the full width.
            setDuration((answer.getDuration() != null ? answer.getDuration() : 60) * 1000);
        }
    }

    /**
     * Same as the four-argument form with isLimitFree false.
     */
    public void bindAnswerDetail(AnswerDetailOptional answer, boolean isPaid, boolean showifFenDaText) {
        bindAnswerDetail(answer, isPaid, showifFenDaText, false);
    }

    /**
     * Follows bindAnswer case for case; the isLimitFree argument counts the same as the answer's
     * free flag.
     */
    public void bindAnswerDetail(AnswerDetailOptional answer, boolean isPaid, boolean showifFenDaText, boolean isLimitFree) {
        if (answer != null) {
            resetState();
            if (isPaid) {
                if (showifFenDaText) {
                    applyFreeStyle();
                }
                setText("点击播放");
                if (answer.getIsFree() != null && answer.getIsFree() || isLimitFree) {
                    applyLimitFreeStyle();
                }
            } else {
                if (answer.getIsFree() != null && answer.getIsFree() || isLimitFree) {
                    applyLimitFreeStyle();
                    if (!isPaid) {
                        setText("限时免费听");
                    }

                } else if (!TextUtils.isEmpty(answer.getVoice())) {
                    if (showifFenDaText) {
                        applyFreeStyle();
                        setText("免费畅听");
                    } else {
                        setText("点击播放");
                    }
                } else if (showifFenDaText) {
                    applyFreeStyle();
                    setText("免费畅听");
                } else {
                    setText("1元偷偷听");
                }
            }
            setDuration((answer.getDuration() != null ? answer.getDuration() : 60) * 1000);
        }
    }

    /**
     * Calling equals on the literals means a null type simply returns false.
     */
    public static boolean isFreeType(String type) {
        return "fenda".equals(type) || "talk".equals(type) || "free_long_voice".equals(type);
    }

    /**
     * A free type takes precedence over the free flag. No duration is set, so the width and the
     * stored duration stay from whatever was bound before.
     */
    public void bindLimitFree(LimitFreeQuestion question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyFreeBlueStyle();
            } else if (question.getIsFree() != null && question.getIsFree()) {
                applyLimitFreeStyle();
            }
        }
    }

    /**
     * Same precedence as bindLimitFree, also without setting a duration.
     */
    public void bindRank(QuestionRank question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyFreeBlueStyle();
            } else if (question.getIsFree() != null && question.getIsFree()) {
                applyLimitFreeStyle();
            }
        }
    }

    /**
     * Here the feed model's limited-free flag counts the same as its free flag.
     */
    public void bindFeedLimitFree(com.veltadex.mentor.fantafeed.model.LimitFreeQuestion question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyFreeBlueStyle();
            } else if (question.getIsFree() != null && question.getIsFree()
                    || question.getIsLimitFree()!=null && question.getIsLimitFree()) {
                applyLimitFreeStyle();
            }
        }
    }

    /**
     * A paid talk gets the blue look with the play label; otherwise it gets the free gift look.
     * The duration is stored with live false, so the width stays as it was. A missing answer or
     * duration leaves -1, which makes setCurPlayPosition ignore every position.
     */
    public void bindTalk(TalkQuestion talk, boolean isPaid) {
        if (talk != null) {
            resetState();
            if (isPaid) {
                applyStyle(true, false);
            } else {
                applyFreeBlueStyle();
            }
            int duration = talk.getAnswer() == null || talk.getAnswer().getDuration() == null ?
                    -1 : talk.getAnswer().getDuration() * 1000;
            applyDuration(duration, false);
        }
    }

    /**
     * Same precedence as bindLimitFree: free type first, then the free flag, and no duration.
     */
    public void bindTimeline(QuestionInTimeline timeline) {
        if (timeline != null) {
            resetState();
            if (isFreeType(timeline.getType())) {
                applyFreeBlueStyle();
            } else if (timeline.getIsFree() != null && timeline.getIsFree()) {
                applyLimitFreeStyle();
            }
        }
    }

    /**
     * Only a free type changes the look; anything else keeps the reset defaults, and no duration
     * is set.
     */
    public void bindAccount(QuestionWithAccount account) {
        if (account != null) {
            resetState();
            if (isFreeType(account.getType())) {
                applyFreeBlueStyle();
            }
        }
    }

    /**
     * Checks the free type, then the free flag, then whether the answer has a voice; if none
     * match, the reset label stays. A missing answer or duration falls back to 60 s, the maximum
     * width.
     */
    public void bindQuestionWithAnswer(QuestionWithAnswer question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyFreeBlueStyle();
            } else if (question.getIsFree() != null && question.getIsFree()) {
                applyLimitFreeStyle();
            } else if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                applyStyle(false, false);
            }

            if (question.getAnswer() != null && question.getAnswer().getDuration() != null) {
                setDuration(question.getAnswer().getDuration() * 1000);
            } else {
                setDuration(60 * 1000);
            }
        }
    }

    /**
     * Same rules as bindQuestionWithAnswer, applied to tenant questions.
     */
    public void bindTenant(TenantQuestion question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyFreeBlueStyle();
            } else if (question.getIsFree() != null && question.getIsFree()) {
                applyLimitFreeStyle();
            } else if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                applyStyle(false, false);
            }

            if (question.getAnswer() != null && question.getAnswer().getDuration() != null) {
                setDuration(question.getAnswer().getDuration() * 1000);
            } else {
                setDuration(60 * 1000);
            }
        }
    }

    /**
     * Uses only applyStyle. Unlike bindQuestionWithAnswer, a free type therefore gets the blue
     * colour and play label, but isFree stays false and no gift icon appears.
     */
    public void bindDetail(QuestionDetail question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyStyle(true, false);
            } else if (question.getIsFree() != null && question.getIsFree()) {
                applyStyle(false, true);
            } else if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                applyStyle(false, false);
            }

            if (question.getAnswer() != null && question.getAnswer().getDuration() != null) {
                setDuration(question.getAnswer().getDuration() * 1000);
            } else {
                setDuration(60 * 1000);
            }
        }
    }

    /**
     * Takes the style from the question but the size from the discussion's answer. When the
     * question's answer has no voice, the discussion label replaces the reset label.
     */
    public void bindDetailWithDiscussion(QuestionDetail question, QuestionDiscussionWithAnswer discussion) {
        if (question != null && discussion != null) {
            resetState();
            if (isFreeType(question.getType())) {
                applyStyle(true, false);
            } else if (question.getIsFree() != null && question.getIsFree()) {
                applyStyle(false, true);
            } else if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                applyStyle(false, false);
            } else {
                setText("追问附赠听");
            }

            if (discussion.getAnswer() != null && discussion.getAnswer().getDuration() != null) {
                setDuration(discussion.getAnswer().getDuration() * 1000);
            } else {
                setDuration(60 * 1000);
            }
        }
    }

    /**
     * Within each free case, a present voice gives the play label in the matching colour. With no
     * voice, the bubble falls back to the free or limited-free look and its own label.
     */
    public void bindAlbum(AlbumQuestion question) {
        if (question != null) {
            resetState();
            if (isFreeType(question.getType())) {
                if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                    applyStyle(true, false);
                } else {
                    applyFreeBlueStyle();
                }
            } else if (question.getIsFree() != null && question.getIsFree()) {
                if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                    applyStyle(false, true);
                } else {
                    applyLimitFreeStyle();
                }
            } else if (question.getAnswer() != null && !TextUtils.isEmpty(question.getAnswer().getVoice())) {
                applyStyle(false, false);
            }

            if (question.getAnswer() != null && question.getAnswer().getDuration() != null) {
                setDuration(question.getAnswer().getDuration() * 1000);
            } else {
                setDuration(60 * 1000);
            }
        }
    }

    /**
     * A reply with a voice url shows blue with the play label; without one it gets the free gift
     * look.
     */
    public void bindReply(ReplyWithAccount reply) {
        if (reply != null) {
            resetState();
            if (!TextUtils.isEmpty(reply.getVoiceUrl())) {
                applyStyle(true, false);
            } else {
                applyFreeBlueStyle();
            }

            if (reply.getDuration() != null) {
                setDuration(reply.getDuration() * 1000);
            } else {
                setDuration(60 * 1000);
            }
        }
    }
}
