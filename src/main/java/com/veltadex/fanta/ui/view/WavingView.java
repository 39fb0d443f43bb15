/*
 * Draws four rounded bars in a fixed 20 dp square and animates their top edges up and down on a 40
 * ms RxJava timer. onMeasure sizes the view and calls initBars, which builds the bar rectangles
 * and the paint at their rest heights. onDraw paints whatever the rectangles currently hold. start
 * subscribes the timer, whose ticks run advanceFrame on the main thread to shift the tops and
 * request a redraw; stop cancels the timer and leaves the bars where they are, while reset also
 * rebuilds them at rest. bars, paint and stepSize are first filled by initBars, so the view must
 * be measured before it draws or ticks.
 */
package com.veltadex.fanta.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.common.util.DensityUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.functions.Action1;

public final class WavingView extends View{
    /**
     * Side of the square in dp; each bar's width is a tenth of the resulting pixel size.
     */
    private final int width = 20;
    private final int height = 20;
    private RectF[] bars = new RectF[4];
    private float radius;
    private float stepSize;
    private int color = Color.parseColor("#f85f48");
    /**
     * Frames per half cycle: tops move one stepSize per frame for 8 frames one way, then 8 back,
     * so a full wave takes 16 frames, 640 ms at frameDelayMs.
     */
    private final int phaseSteps = 8;
    private int frame = 0;
    private Paint paint;
    private final int frameDelayMs = 40;
    private Subscription subscription;
    /**
     * Set by start and cleared by stop, reset and the timer's error handler; start checks it so it
     * never makes a second subscription.
     */
    private boolean running = false;

    private final void initBars() {
        // With dpToPx(20) = 60 px: barWidth 6, barHeight 60 and stepSize 60 / 5 / 8 = 1.5, so each
        // top travels 12 px, a fifth of the height, per half cycle.
        float barWidth = DensityUtil.dpToPx(this.width) / 10f;
        float barHeight = DensityUtil.dpToPx(this.height);
        this.stepSize = barHeight / 5 / this.phaseSteps;
        this.bars[0] = new RectF();
        this.bars[0].left = 0;
        // Rest tops are 3/5, 0, 2/5 and 1/5 of the height, which staggers the bars; at 60 px that
        // is 36, 0, 24 and 12, and all bottoms sit on the base.
        this.bars[0].top = barHeight * 3 / 5;
        this.bars[0].right = barWidth;
        this.bars[0].bottom = barHeight;
        this.bars[1] = new RectF();
        // Bars start at 0, 3, 6 and 9 bar widths and are one width wide, so the gaps are two
        // widths and the last bar ends at the right edge.
        this.bars[1].left = 3 * barWidth;
        this.bars[1].top = 0;
        this.bars[1].right = barWidth * 4;
        this.bars[1].bottom = barHeight;
        this.bars[2] = new RectF();
        this.bars[2].left = 6 * barWidth;
        this.bars[2].top = barHeight * 2 / 5;
        this.bars[2].right = barWidth * 7;
        this.bars[2].bottom = barHeight;
        this.bars[3] = new RectF();
        this.bars[3].left = 9 * barWidth;
        this.bars[3].top = barHeight / 5;
        this.bars[3].right = barWidth * 10;
        this.bars[3].bottom = barHeight;
        // A radius of half the bar width makes the bar ends fully round.
        this.radius = barWidth / 2;
        this.paint = new Paint();
        // Uses the color field, so a setColor made before the first measure still takes effect
        // here.
        this.paint.setColor(this.color);
    }

    public WavingView(Context context) {
        super(context);
    }

    public WavingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public WavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs and uses width for both sides, giving a fixed square.
        // initBars runs on every measure, so a re-measure mid-animation returns the tops to rest
        // without resetting frame.
        setMeasuredDimension(DensityUtil.dpToPx(this.width), DensityUtil.dpToPx(this.width));
        this.initBars();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        for (RectF bar : this.bars) {
            canvas.drawRoundRect(bar, this.radius, this.radius, paint);
        }
    }

    public boolean isRunning() {
        return this.running;
    }

    public final void start() {
        if (running) {
            return;
        }
        this.running = true;
        // interval ticks on a background scheduler; observeOn moves each tick to the main thread,
        // so bar updates and redraw requests happen on the UI thread.
        subscription = Observable.interval(frameDelayMs, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        advanceFrame();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the stream, so clearing running lets a later start
                        // subscribe again.
                        running = false;
                        throwable.printStackTrace();
                    }
                });
    }

    public final void reset() {
        running = false;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Unlike stop, this puts the bars back at rest. The frame counter starts over as well.
        frame = 0;
        initBars();
        // postInvalidate rather than invalidate lets reset be called from a non-UI thread.
        this.postInvalidate();
    }

    public final void stop() {
        // Bars and frame keep their values, so a later start continues the wave from where it
        // stopped.
        running = false;
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    // Bars 0/2 and 1/3 move in opposite directions; the direction flips every phaseSteps frames.
    private final void advanceFrame() {
        // Frames 0–7 raise bars 0 and 2 (top decreases) and lower bars 1 and 3; frames 8–15
        // reverse that. Reaching 16 wraps to 0 and takes an upward step, so every 16 steps each
        // top is back at rest; bar 0 at 60 px goes 36 → 24 → 36.
        boolean u = false;
        if (frame < phaseSteps) {
            u = true;
        } else if (frame < 2 * phaseSteps) {
            u = false;
        } else {
            frame = 0;
            u = true;
        }
        if (u) {
            bars[0].top -= stepSize;
        } else {
            bars[0].top += stepSize;
        }
        if (u) {
            bars[1].top += stepSize;
        } else {
            bars[1].top -= stepSize;
        }
        if (u) {
            bars[2].top -= stepSize;
        } else {
            bars[2].top += stepSize;
        }
        if (u) {
            bars[3].top += stepSize;
        } else {
            bars[3].top -= stepSize;
        }
        frame++;
        this.postInvalidate();
    }

    public final void setColor(@ColorRes int color) {
        // Takes a color resource id, not a color value, and resolves it through the resources.
        this.color = getResources().getColor(color);
        // Before the first measure there is no paint yet; initBars applies the stored color when
        // it creates one.
        if (paint != null) {
            paint.setColor(this.color);
            this.postInvalidate();
        }
    }
}
