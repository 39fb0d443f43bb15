/*
 * Draws a text label with a filled accent circle at its right end. The circle holds either a
 * play-triangle bitmap or, while PLAYING, four white bars that bob up and down. initView sets up
 * the paints and minimum size, onMeasure derives all geometry from the measured size, and onDraw
 * picks the label and icon for the current status. In PLAYING state each draw starts a one-shot 40
 * ms RxJava timer. Its tick moves the bars and requests another draw, so the animation runs as a
 * draw–tick loop until the status changes or the view is detached.
 */
package com.veltadex.fanta.feature.speech.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.util.ScreenUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class PlaySpeechView extends View {

    private static final int ACCENT_COLOR = Color.parseColor("#f85f48");
    private static final int TEXT_COLOR = Color.parseColor("#333333");

    /**
     * Each value selects its own label in onDraw; only PLAYING replaces the triangle with the
     * animated bars.
     */
    public enum STATUS {PLAYING, CONTINUE, PLAY}

    private STATUS status;

    private int padding;

    private Paint barPaint;
    private float barCornerRadius;
    private float barStep;
    /**
     * The four bars share a bottom edge; after onMeasure only their top edges change, moved by
     * advanceAnimation.
     */
    private final RectF[] bars = new RectF[4];
    /**
     * Tick counter that runs from 0 up to 16; ticks 0–7 move the bars one way and 8–15 move them
     * back.
     */
    private int animationFrame = 0;

    private Paint circlePaint;
    private int circleRadius;
    private int circleX;
    private int circleY;

    private float textX;
    private float textY;
    private TextPaint textPaint;

    private Bitmap playIcon;
    private Matrix iconMatrix;

    /**
     * Pending one-shot animation tick; stays null until the first PLAYING draw.
     */
    private Subscription timerSubscription;

    public PlaySpeechView(Context context) {
        super(context);
        initView();
    }

    public PlaySpeechView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlaySpeechView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(21)
    public PlaySpeechView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        status = STATUS.PLAY;

        padding = ScreenUtils.dpToPx(2.0F);

        barPaint = new Paint();
        barPaint.setColor(Color.WHITE);
        barPaint.setAntiAlias(true);

        circlePaint = new Paint();
        circlePaint.setColor(ACCENT_COLOR);
        circlePaint.setAntiAlias(true);

        textPaint = new TextPaint();
        textPaint.setColor(TEXT_COLOR);
        textPaint.setStrokeWidth(3.0F);
        textPaint.setAntiAlias(true);

        int textSize = ScreenUtils.dpToPx(14.0F);
        textPaint.setTextSize(textSize);
        int gap = ScreenUtils.dpToPx(5.0F);
        // The width is measured on the same string that is drawn in PLAY state.
        int textWidth = (int) textPaint.measureText("播放全部");
        int circleSize = ScreenUtils.dpToPx(24.0F);
        int circleDiameter = circleSize + padding * 2;
        // The text starts at half the view height (textX in onMeasure), so half a diameter is
        // reserved before it. At 2 px per dp: padding 4, circle 48, diameter 56, so the minimum
        // width is textWidth + 28 + 48 + 10 + 8.
        setMinimumWidth(textWidth + circleDiameter / 2 + circleSize + gap + padding * 2);
        setMinimumHeight(circleDiameter);

        bars[0] = new RectF();
        bars[1] = new RectF();
        bars[2] = new RectF();
        bars[3] = new RectF();

        iconMatrix = new Matrix();

        // The cast requires this drawable to be a bitmap; any other drawable type throws
        // ClassCastException here.
        playIcon = ((BitmapDrawable) getResources().getDrawable(R.drawable.play_triangle_white)).getBitmap();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int finalWidth = 0;
        int finalHeight = 0;
        // AT_MOST takes the smaller of the minimum and the limit, so a tight parent can shrink the
        // view below its minimum; UNSPECIFIED uses the minimum itself.
        switch (widthMode) {
            case MeasureSpec.AT_MOST:
                finalWidth = Math.min(getMinimumWidth(), widthSize);
                break;
            case MeasureSpec.EXACTLY:
                finalWidth = widthSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                finalWidth = getMinimumWidth();
                break;
        }
        switch (heightMode) {
            case MeasureSpec.AT_MOST:
                finalHeight = Math.min(getMinimumHeight(), heightSize);
                break;
            case MeasureSpec.EXACTLY:
                finalHeight = heightSize;
                break;
            case MeasureSpec.UNSPECIFIED:
                finalHeight = getMinimumHeight();
                break;
        }
        setMeasuredDimension(finalWidth, finalHeight);

        // All geometry comes from the measured height. The local circleRadius is half the height,
        // while the field of the same name subtracts the padding.
        int circleDiameter = getMeasuredHeight();
        int circleRadius = circleDiameter / 2;

        textX = circleRadius;
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // fontMetrics.top is negative, so this baseline centres the text's full top-to-bottom box
        // vertically.
        textY = (getMeasuredHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;

        // Example: height 56 and padding 4 give a local radius of 28 and a field radius of 24, so
        // circleY is 28 and circleX is width − 28.
        this.circleRadius = circleDiameter / 2 - padding;

        circleY = circleRadius;
        circleX = getMeasuredWidth() - this.circleRadius - padding;

        // The icon and bars sit in a square of side circleRadius centred on the circle; with
        // radius 24 its corner is 12 px left of and above the centre.
        int circleLeft = circleX - this.circleRadius / 2;
        int circleTop = circleY - this.circleRadius / 2;
        int iconWidth = playIcon.getWidth();
        int iconHeight = playIcon.getHeight();
        // Stretches the bitmap to exactly radius × radius, whatever its own size.
        iconMatrix.setScale((float) this.circleRadius / iconWidth, (float) this.circleRadius / iconHeight);
        // scale first, then move the icon into the circle
        iconMatrix.postTranslate(circleLeft, circleTop);

        // barWidth divides the int radius as an integer, so a radius of 24 gives 2, not 2.4;
        // barHeight is then 4.8 and barStep 0.6. Four bars plus three double-width gaps span ten
        // bar widths, about one radius.
        float barWidth = this.circleRadius / 10;
        float barHeight = this.circleRadius / 5.0F;
        barStep = barHeight / 8;
        // For bars 0 to 3 the starting tops sit at 3/5, 0, 2/5 and 1/5 of the square's height;
        // every bottom is the square's bottom edge.
        bars[0].left = circleLeft;
        bars[0].top = circleTop + this.circleRadius * 3 / 5.0F;
        bars[0].right = bars[0].left + barWidth;
        bars[0].bottom = circleTop + this.circleRadius;
        bars[1].left = bars[0].right + barWidth * 2;
        bars[1].top = circleTop;
        bars[1].right = bars[1].left + barWidth;
        bars[1].bottom = circleTop + this.circleRadius;
        bars[2].left = bars[1].right + barWidth * 2;
        bars[2].top = circleTop + this.circleRadius * 2 / 5.0F;
        bars[2].right = bars[2].left + barWidth;
        bars[2].bottom = circleTop + this.circleRadius;
        bars[3].left = bars[2].right + barWidth * 2;
        bars[3].top = circleTop + barHeight;
        bars[3].right = bars[3].left + barWidth;
        bars[3].bottom = circleTop + this.circleRadius;

        barCornerRadius = barWidth / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing the bars also arms the timer; its tick calls postInvalidate, which runs this
        // branch again and chains the frames.
        if (STATUS.PLAYING == status) {
            canvas.drawText("正在播放", textX, textY, textPaint);
            canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
            for (RectF bar : bars)
                canvas.drawRoundRect(bar, barCornerRadius, barCornerRadius, barPaint);
            startTimer();
        } else if (STATUS.CONTINUE == status) {
            // Cancelling the pending tick freezes the bars; their positions and the frame counter
            // are kept for the next PLAYING draw.
            stopTimer();
            canvas.drawText("继续播放", textX, textY, textPaint);
            canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
            canvas.drawBitmap(playIcon, iconMatrix, null);
        } else {
            stopTimer();
            canvas.drawText("播放全部", textX, textY, textPaint);
            canvas.drawCircle(circleX, circleY, circleRadius, circlePaint);
            canvas.drawBitmap(playIcon, iconMatrix, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here keeps a pending tick from advancing and redrawing a detached view.
        stopTimer();
    }

    private void startTimer() {
        // A subscription is replaced only when it is missing or finished, so several draws within
        // one 40 ms window don't stack timers.
        if (timerSubscription == null || timerSubscription.isUnsubscribed()) {
            // The timer emits once, which is why onDraw must re-arm it every frame.
            timerSubscription = Observable.timer(40L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            advanceAnimation();
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DebugLog.error("Exception", throwable.getMessage());
                        }
                    });
        }
    }

    private void stopTimer() {
        if (timerSubscription != null && !timerSubscription.isUnsubscribed()) {
            timerSubscription.unsubscribe();
        }
    }

    public void setStatus(STATUS status) {
        // A repeated status is ignored to avoid a redundant redraw; postInvalidate lets callers
        // request the redraw from outside the UI thread.
        if (this.status == status)
            return;
        this.status = status;
        postInvalidate();
    }

    private void advanceAnimation() {
        boolean isBlank = true;
        // Frames 0–7 leave isBlank true and 8–15 set it false. At 16 the counter resets to 0 and
        // that tick counts as frame 0, so each direction gets exactly eight steps.
        if (8 <= animationFrame) {
            isBlank = false;
            if (16 <= animationFrame) {
                isBlank = true;
                animationFrame = 0;
            }
        }

        // Bars 0 and 2 rise while bars 1 and 3 fall, then they reverse. Eight steps of barStep
        // shift each top by one barHeight (8 × 0.6 = 4.8 px), so every bar is back at its start
        // every 16 ticks.
        if (isBlank) {
            bars[0].top = bars[0].top - barStep;
        } else {
            bars[0].top = bars[0].top + barStep;
        }
        if (isBlank) {
            bars[1].top = bars[1].top + barStep;
        } else {
            bars[1].top = bars[1].top - barStep;
        }
        if (isBlank) {
            bars[2].top = bars[2].top - barStep;
        } else {
            bars[2].top = bars[2].top + barStep;
        }
        if (isBlank) {
            bars[3].top = bars[3].top + barStep;
        } else {
            bars[3].top = bars[3].top - barStep;
        }

        animationFrame++;

        // The redraw this requests re-arms the next tick through onDraw while the status is still
        // PLAYING.
        postInvalidate();
    }
}
