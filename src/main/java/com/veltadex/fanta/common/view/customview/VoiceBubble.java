/*
 * Renders a fixed-size audio bubble whose width scales with clip length. Its colour and idle text
 * depend on the access type (paid, limited free, preview or gift), and its wave animation,
 * progress indicator and text follow AnswerPlayer events. Most binders call resetState, then
 * setPlay or setFree to choose flags, colours and indicator drawable, then store the duration.
 * Listener callbacks go through the state handlers, which share isLoading, isGift, duration and
 * currentPosition with the binders, and showIdleHint picks its text from the flags the last binder
 * left.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.course.model.CourseActivity;
import com.veltadex.api.model5.Question;
import com.veltadex.api.model5.TimelineItem;
import com.veltadex.api.model3.Voice;
import com.veltadex.api.network.model.Liking;
import com.veltadex.api.network.model.ThreadComment;
import com.veltadex.api.model6.AudioPurchaseInfo;
import com.veltadex.api.question.model.Lesson;
import com.veltadex.api.model6.Listening;
import com.veltadex.api.model6.QuestionDetail;
import com.veltadex.api.model6.QuestionInfo;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.extract.AccountExtractor;
import com.veltadex.fanta.common.model.extract.CourseExtractor;
import com.veltadex.fanta.common.model.extract.FreeStatusChecker;
import com.veltadex.fanta.common.model.extract.OrderExtractor;
import com.veltadex.fanta.common.model.extract.ProfileExtractor;
import com.veltadex.fanta.common.model.extract.ShareExtractor;
import com.veltadex.fanta.common.model.extract.TalkExtractor;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.feature.column.model.event.VoiceAnswerEvent;
import com.veltadex.fanta.feature.common.answer.AnswerPlayer;

/**
 * 根据不同语音设置重新绘制语音气泡
 */
public final class VoiceBubble extends FrameLayout implements AnswerPlayer.Listener {

    /**
     * Access flags: setPlay and setFree leave exactly one of isPaid, isFree and isPreview true,
     * resetState clears all three, and showIdleHint reads them in that priority order.
     */
    private boolean isPaid;
    private boolean isFree;
    private boolean isPreview;
    /**
     * Set only by setGift and cleared only by resetState; while true, the wave view and the gift
     * icon trade places around loading.
     */
    private boolean isGift;
    /**
     * Milliseconds, -1 until a binder stores a value; while negative, every position passed to
     * setCurPlayPosition is rejected.
     */
    private int duration = -1;
    private int currentPosition = -1;
    private float minWidth;
    private float maxWidth;
    private float height;
    private float currentWidth;
    /**
     * Guards the wave animation so start and stop each run once per transition.
     */
    private boolean isLoading;

    private ImageView progressImage;
    private ImageView giftIcon;
    private WaveLoadingView waveView;
    private TextView textView;

    public VoiceBubble(Context context) {
        super(context);
        initView(context);
    }

    public VoiceBubble(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public VoiceBubble(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VoiceBubble(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private int getColorValue(int resId) {
        return getResources().getColor(resId);
    }

    private void initView(Context context) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // 187 dp and 134 dp wide and 42 dp high, converted to pixels; the bubble starts at its
        // full width.
        currentWidth = maxWidth = dm.density * 187;
        minWidth = dm.density * 134;
        height = dm.density * 42;
        //加载语音气泡布局
        LayoutInflater.from(context).inflate(R.layout.layout_voice_bubble, this, true);

        this.waveView = (WaveLoadingView) findViewById(R.id.voice_bubble_state);
        this.progressImage = (ImageView) findViewById(R.id.playing_progress);
        this.textView = (TextView) findViewById(R.id.voice_bubble_text);
        this.giftIcon = (ImageView) findViewById(R.id.gift);
        // These views are used without null checks, so the layout must provide all four ids.
        this.progressImage.setVisibility(GONE);
        this.progressImage.setImageResource(R.drawable.playing_indicator_green);
        setForeground(ResourceUtils.getDrawable(R.drawable.voice_bubble_foreground));
        setBackgroundColor(getColorValue(R.color.color_1ccda6));
        setText("1元偷偷听");
    }

    /**
     * Children are measured first, then the size is forced to currentWidth by height whatever the
     * parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) currentWidth, (int) height);
    }

    /**
     * Under one minute the width grows linearly: 30000 ms gives 134 + 53 × 0.5 = 160.5 dp, and
     * 60000 ms or more gives 187 dp. Zero or negative values are stored but leave the width
     * unchanged. postInvalidate only schedules a redraw; the new width is reported at the next
     * measure pass.
     */
    public void setDuration(int duration) {
        this.duration = duration;
        if (duration >= 60 * 1000) {
            currentWidth = maxWidth;
        } else if (duration > 0) {
            currentWidth = minWidth + (maxWidth - minWidth) * ((float) duration / (60 * 1000));
        }
        postInvalidate();
    }

    /**
     * With postInvalid false the duration is only stored: the width keeps whatever an earlier
     * setDuration left and no redraw is requested. Every caller in this class passes false.
     */
    private void applyDuration(int duration, boolean postInvalid) {
        if (postInvalid) {
            setDuration(duration);
        } else {
            this.duration = duration;
        }
    }

    public void setText(String text) {
        this.textView.setText(text);
    }

    // ======================================================================
    // AnswerPlayer.Listener
    // ======================================================================

    @Override
    public void onStart(String token) {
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
     * 25088 and 25092 both return to idle, 25089 shows buffering, 25090 and 25091 take the
     * position from progress.
     */
    @Override
    public void onStateChanged(String answerId, int state, int progress) {
        // Unlisted states are ignored. The position handlers switch text and animation first and
        // then move the indicator, so an out-of-range position still changes the text.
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

    /**
     * loading
     */
    private void startLoading() {
        // For a gift bubble the gift icon is hidden and the wave view shown for the animation;
        // stopLoading reverses this.
        if (!isLoading) {
            if (isGift) {
                this.giftIcon.setVisibility(GONE);
                this.waveView.setVisibility(VISIBLE);
            }
            this.waveView.start();
            isLoading = true;
        }
    }

    private void stopLoading() {
        if (isLoading) {
            this.waveView.stop();
            isLoading = false;
            if (isGift) {
                this.waveView.setVisibility(GONE);
                this.giftIcon.setVisibility(VISIBLE);
            }
        }
    }

    // ======================================================================
    // StateChanged Handlers
    // ======================================================================

    public void showBuffering() {
        // Buffering stops the wave and hides the indicator; onStart later restarts the wave
        // through showPauseHint.
        stopLoading();
        resetProgress();
        setText("正在缓冲");
    }

    public void showPauseHint() {
        startLoading();
        setText("点击暂停");
    }

    private void pauseAtPosition(int position) {
        showPauseHint();
        setCurPlayPosition(position);
    }

    public void showResumeHint() {
        stopLoading();
        setText("点击继续");
    }

    private void resumeAtPosition(int position) {
        showResumeHint();
        setCurPlayPosition(position);
    }

    /**
     * Priority is paid, then free, then preview; a bubble that resetState left with all flags
     * false shows "一元偷偷听".
     */
    public void showIdleHint() {
        stopLoading();
        resetProgress();
        if (isPaid) {
            setText("点击播放");
        } else if (isFree) {
            setText("限时免费听");
        } else if (isPreview) {
            setText("点击播放");
        } else {
            setText("一元偷偷听");
        }
    }

    /**
     * Positions outside 0 to duration are ignored before any view changes. The indicator moves by
     * the played fraction of the width, e.g. 15000 of 30000 ms on a 374 px bubble moves it 187 px.
     */
    public void setCurPlayPosition(int position) {
        if (position < 0) return;
        if (position > duration) return;
        if (progressImage.getVisibility() != VISIBLE) {
            progressImage.setVisibility(VISIBLE);
        }
        currentPosition = position;
        progressImage.setTranslationX(duration > 0 ? currentWidth * currentPosition / duration : 0);
    }

    /**
     * -1 marks no position; the indicator returns to the start and stays hidden until the next
     * accepted position.
     */
    private void resetProgress() {
        currentPosition = -1;
        progressImage.setTranslationX(0);
        progressImage.setVisibility(GONE);
    }

    /**
     * Limited free uses the blue colour and indicator and shows the same text as showIdleHint's
     * free branch.
     */
    public void setFree() {
        isPaid = false;
        isFree = true;
        isPreview = false;
        setBackgroundColor(getColorValue(R.color.color_ff28aef5));
        setText("限时免费听");
        progressImage.setImageResource(R.drawable.playing_indicator_blue);
    }

    /**
     * The parameters shadow the fields; the colour check below reads the parameters, which agree
     * with the flags just set. setPlay(false, false) marks a preview with the green look, while
     * paid or free selects blue.
     */
    public void setPlay(boolean isPaid, boolean isFree) {
        if (isPaid) {
            this.isPaid = true;
            this.isFree = false;
            this.isPreview = false;
        } else if (isFree) {
            this.isPaid = false;
            this.isFree = true;
            this.isPreview = false;
        } else {
            this.isPaid = false;
            this.isFree = false;
            this.isPreview = true;
        }

        if (!isPaid && !isFree) {
            setBackgroundColor(getColorValue(R.color.color_1ccda6));
            progressImage.setImageResource(R.drawable.playing_indicator_green);
        } else {
            setBackgroundColor(getColorValue(R.color.color_ff28aef5));
            progressImage.setImageResource(R.drawable.playing_indicator_blue);
        }
        setText("点击播放");
    }

    /**
     * Leaves the paid, free and preview flags as they were; the gift icon replaces the wave view
     * until loading starts.
     */
    public void setGift() {
        isGift = true;
        setBackgroundColor(getColorValue(R.color.color_1ccda6));
        this.waveView.setVisibility(GONE);
        this.giftIcon.setVisibility(VISIBLE);
        setText("免费畅听");
        progressImage.setImageResource(R.drawable.playing_indicator_green);
    }

    /**
     * Restores the defaults that most binders start from, including the wave view in place of the
     * gift icon; isLoading is not changed.
     */
    private void resetState() {
        isGift = false;
        isPaid = false;
        isFree = false;
        isPreview = false;
        setBackgroundColor(getColorValue(R.color.color_1ccda6));
        this.giftIcon.setVisibility(GONE);
        this.waveView.setVisibility(VISIBLE);
        setText("1元偷偷听");
        progressImage.setImageResource(R.drawable.playing_indicator_green);
    }


    /**
     * DOC: bind data source
     */

    public void bindAudioProgram(final TimelineItem timelineItem) {
        // A null course detail returns before resetState, so the bubble keeps the previous
        // binding's look. Checks run in order: free access plays as paid, limited free uses
        // setFree, otherwise a non-empty course code marks a preview; if none applies, the
        // resetState defaults stay.
        Question question = CourseExtractor.getCourseDetail(timelineItem);
        if (question == null) return;
        resetState();
        if (FreeStatusChecker.isFreeAccess(question.getType(), question.getIsFree(), question.getFreeType())) {
            setPlay(true, false);
        } else if (FreeStatusChecker.isFreeLimited(question.getIsFree(), question.getFreeType())) {
            setFree();
        } else {
            String audioCode = CourseExtractor.getCourseCode(timelineItem);
            if (!TextUtils.isEmpty(audioCode)) {
                setPlay(false, false);
            }
        }
        // The level is taken as seconds, e.g. 45 becomes 45000 ms; only a missing value goes
        // through setDuration and resizes to the full width.
        Integer value = CourseExtractor.getCourseLevel(timelineItem);
        if (value != null) {
            applyDuration(value * 1000, false);
        } else {
            setDuration(60 * 1000);
        }
    }

    public void bindProgramItem(final com.veltadex.api.model5.Activity2 activity) {
        // Same decision order as bindAudioProgram, with detail, code and length read through
        // OrderExtractor.
        Question question = OrderExtractor.getOrderDetail(activity);
        if (question == null) return;
        resetState();
        if (FreeStatusChecker.isFreeAccess(question.getType(), question.getIsFree(), question.getFreeType())) {
            setPlay(true, false);
        } else if (FreeStatusChecker.isFreeLimited(question.getIsFree(), question.getFreeType())) {
            setFree();
        } else {
            String audioCode = OrderExtractor.getOrderCode(activity);
            if (!TextUtils.isEmpty(audioCode)) {
                setPlay(false, false);
            }
        }
        Integer value = OrderExtractor.getOrderLevel(activity);
        if (value != null) {
            applyDuration(value * 1000, false);
        } else {
            setDuration(60 * 1000);
        }
    }

    public void bindAudioItem(final Listening listening) {
        if (listening == null) return;
        resetState();
        if (FreeStatusChecker.isFreeAccess(listening.getType(), listening.getIsFree(), listening.getFreeType())) {
            setPlay(true, false);
        } else if (FreeStatusChecker.isFreeLimited(listening.getIsFree(), listening.getFreeType())) {
            setFree();
        } else {
            // A non-empty share URL marks a preview, and the share level gives the length in
            // seconds.
            String code = ShareExtractor.getShareUrl(listening);
            if (!TextUtils.isEmpty(code)) {
                setPlay(false, false);
            }
        }
        Integer integer = ShareExtractor.getShareLevel(listening);
        if (integer != null) {
            applyDuration(integer * 1000, false);
        } else {
            setDuration(60 * 1000);
        }

    }

    public void bindLiveAudio(final QuestionInfo questionInfo) {
        if (questionInfo == null) return;
        resetState();
        if (FreeStatusChecker.isFreeAccess(questionInfo.getType(), questionInfo.getIsFree(), questionInfo.getFreeType())) {
            setPlay(true, false);
        } else if (FreeStatusChecker.isFreeLimited(questionInfo.getIsFree(), questionInfo.getFreeType())) {
            // A non-empty profile token marks a preview when neither free rule applies.
            setFree();
        } else if (!TextUtils.isEmpty(ProfileExtractor.getProfileToken(questionInfo))) {
            setPlay(false, false);
        }
        Integer value = ProfileExtractor.getProfileLevel(questionInfo);
        if (value != null) {
            applyDuration(value * 1000, false);
        } else {
            setDuration(60 * 1000);
        }
    }

    public void bindColumnAudio(final QuestionDetail questionDetail) {
        if (questionDetail == null) return;
        resetState();
        if (FreeStatusChecker.isFreeAccess(questionDetail.getType(), questionDetail.getIsFree(), questionDetail.getFreeType())) {
            setPlay(true, false);
        } else if (FreeStatusChecker.isFreeLimited(questionDetail.getIsFree(), questionDetail.getFreeType())) {
            setFree();
        } else if (!TextUtils.isEmpty(TalkExtractor.getTalkCode(questionDetail))) {
            setPlay(false, false);
        }
        // The talk level only decides the branch; the stored length is the answer's duration in
        // seconds, so getAnswer() and its duration must be non-null whenever the level is.
        Integer value = TalkExtractor.getTalkLevel(questionDetail);
        if (value != null) {
            applyDuration(questionDetail.getAnswer().getDuration() * 1000, false);
        } else {
            setDuration(60 * 1000);
        }
    }

    /**
     * Nothing happens unless both arguments are non-null. When no access rule or talk code
     * applies, all flags stay false and the text reads "追问附赠听" until showIdleHint replaces it.
     */
    public void bindColumnAudioWithPurchase(final QuestionDetail detail, final AudioPurchaseInfo purchaseInfo) {
        if (detail != null && purchaseInfo != null) {
            resetState();
            if (FreeStatusChecker.isFreeAccess(detail.getType(), detail.getIsFree(), detail.getFreeType())) {
                setPlay(true, false);
            } else if (FreeStatusChecker.isFreeLimited(detail.getIsFree(), detail.getFreeType())) {
                setFree();
            } else if (!TextUtils.isEmpty(TalkExtractor.getTalkCode(detail))) {
                setPlay(false, false);
            } else {
                // 显示追问附赠
                setText("追问附赠听");
            }
            // The length comes from the purchase info's voice, not from detail.
            if (purchaseInfo.getVoice() != null && purchaseInfo.getVoice().getDuration() != null) {
                applyDuration(purchaseInfo.getVoice().getDuration() * 1000, false);
            } else {
                setDuration(60 * 1000);
            }
        }
    }

    public void bindLesson(final com.veltadex.api.model6.Question question) {
        if (question == null) return;
        resetState();
        if (FreeStatusChecker.isFreeAccess(question.getType(), question.getIsFree(), question.getFreeType())) {
            setPlay(true, false);
        } else if (FreeStatusChecker.isFreeLimited(question.getIsFree(), question.getFreeType())) {
            setFree();
        } else if (!TextUtils.isEmpty(AccountExtractor.getAccountToken(question))) {
            setPlay(false, false);
        }

        // The account level only decides the branch; the length is read from the answer, which
        // must then be present.
        if (AccountExtractor.getAccountLevel(question) != null) {
            applyDuration(question.getAnswer().getDuration() * 1000, false);
        } else {
            setDuration(60 * 1000);
        }
    }

    /**
     * Voice messages always play as paid, which gives the blue look.
     */
    public void bindVoiceMessage(final Voice voice) {
        if (voice == null) return;
        resetState();
        setPlay(true, false);
        if (voice.getDuration() != null) {
            applyDuration(voice.getDuration() * 1000, false);
        } else {
            setDuration(60 * 1000);
        }
    }

    /**
     * Neither calls resetState, so isGift and the wave/gift views carry over from earlier
     * bindings. A missing duration re-applies the stored one, which recomputes the width from it;
     * with the initial -1 the width is unchanged.
     */
    public void bindVoiceStatus(final ThreadComment comment) {
        setPlay(false, false);
        if (comment == null || comment.getVoice() == null || comment.getVoice().getDuration() == null) {
            setDuration(duration);
        } else {
            applyDuration(comment.getVoice().getDuration() == null ? 0 : comment.getVoice().getDuration() * 1000, false);
        }
    }

    /**
     * Same as bindVoiceStatus but with the voice_bubble_foreground_g mask, which bindVoiceEvent
     * replaces with the regular one.
     */
    public void bindVoiceSource(final Liking source) {
        setForeground(ResourceUtils.getDrawable(R.drawable.voice_bubble_foreground_g));

        setPlay(false, false);
        if (source == null || source.getVoice() == null || source.getVoice().getDuration() == null) {
            setDuration(duration);
        } else {
            applyDuration(source.getVoice().getDuration() == null ? 0 : source.getVoice().getDuration() * 1000, false);
        }
    }

    /**
     * Goes through setDuration, so here the width follows the event's length in seconds; a null
     * event gives the full 60000 ms.
     */
    public void bindVoiceEvent(final VoiceAnswerEvent event) {
        setForeground(ResourceUtils.getDrawable(R.drawable.voice_bubble_foreground));
        setPlay(false, false);
        if (event != null) {
            setDuration(event.getDuration() * 1000);
        } else {
            setDuration(60 * 1000);
        }
        setText("点击播放");
    }

    /**
     * These public methods forward to the state handlers and add no behaviour of their own.
     */
    public void showStopped() {
        showIdleHint();
    }

    public void stopPlay() {
        showIdleHint();
    }

    public void showReady() {
        showIdleHint();
    }

    public void showLoading() {
        showBuffering();
    }

    public void showPaused() {
        showPauseHint();
    }
}
