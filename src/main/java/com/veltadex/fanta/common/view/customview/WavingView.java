/*
 * Fixed 20×20 dp indicator that draws four rounded vertical bars in a single color and can animate
 * them like a level meter. Bar geometry is rebuilt in onMeasure via initBars, which also creates
 * the Paint. startAnimation ticks every 40 ms on the main thread and calls nextFrame. Each tick
 * moves every bar top by step, bars 0 and 2 one way and bars 1 and 3 the other, and reverses after
 * eight frames, so a full cycle takes 16 frames. stopAnimation unsubscribes and leaves the bars
 * where they are.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.common.util.DensityUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class WavingView extends View {


    /**
     * Created in initBars, so it stays null until the first measure; setBarColor checks for that.
     */
    private Paint paint;
    private float radius;
    /**
     * Distance a bar top moves per frame: one fifth of the height divided by animationSteps.
     */
    private float step;

    private final int width = 20;
    private final int height = 20;
    private final int animationSteps = 8;
    private final int frameIntervalMs = 40;
    private RectF[] bars = new RectF[4];

    /**
     * Cycles from 0 to 15; frames 0 to 7 move one way and 8 to 15 move back.
     */
    private int frame;
    private boolean animating;
    private int color;
    private Subscription subscription;

    public WavingView(Context context) {
        super(context);
        this.color = Color.parseColor("#f85f48");
        this.frame = 0;
        this.animating = false;
    }

    public WavingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.color = Color.parseColor("#f85f48");
        this.frame = 0;
        this.animating = false;
    }

    public WavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.color = Color.parseColor("#f85f48");
        this.frame = 0;
        this.animating = false;
    }

    @TargetApi(value = Build.VERSION_CODES.LOLLIPOP)
    public WavingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.color = Color.parseColor("#f85f48");
        this.frame = 0;
        this.animating = false;
    }

    private final void initBars() {
        // dpToPx returns an int here, so the tenth uses integer division. If 20 dp is 60 px,
        // unitWidth is 6 and the bars span 0–6, 18–24, 36–42 and 54–60. Then unitHeight is 12,
        // step is 1.5, and the starting tops are 36, 0, 24 and 12.
        float unitWidth = DensityUtil.dpToPx(width) / 10;
        float totalHeight =  (float)DensityUtil.dpToPx(height);
        float unitHeight = totalHeight / 5;
        step = unitHeight / (float)animationSteps;
        bars[0] = new RectF();
        bars[0].left = 0;
        bars[0].top = unitHeight * 3;
        bars[0].right = unitWidth;
        bars[0].bottom = totalHeight;
        bars[1] = new RectF();
        bars[1].left = unitWidth * 3;
        bars[1].top = 0;
        bars[1].right = unitWidth * 4;
        bars[1].bottom = totalHeight;
        bars[2] = new RectF();
        bars[2].left = unitWidth * 6;
        bars[2].top = unitHeight * 2;
        bars[2].right = unitWidth * 7;
        bars[2].bottom = totalHeight;
        bars[3] = new RectF();
        bars[3].left = unitWidth * 9;
        bars[3].top = unitHeight;
        bars[3].right = unitWidth * 10;
        bars[3].bottom = totalHeight;
        radius = unitWidth / 2;
        paint = new Paint();
        paint.setColor(color);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidth = DensityUtil.dpToPx(width);
        int specHeight = DensityUtil.dpToPx(height);
        setMeasuredDimension(specWidth, specHeight);
        // Each measure pass rebuilds the bars at their starting tops, while frame keeps its
        // current value.
        initBars();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        for (RectF bar : this.bars) {
            canvas.drawRoundRect(bar, this.radius, this.radius, this.paint);
        }


    }

    /**
     * The animating guard prevents a second interval from starting; the error handler clears it so
     * startAnimation can run again.
     */
    public final void startAnimation() {
        if (!this.animating) {
            this.animating = true;
            this.subscription = Observable.interval((long)frameIntervalMs, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe((new Action1<Long>() {
                @Override
                public void call(Long tickCount) {
                    WavingView.this.nextFrame();
                }
            }), (new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    WavingView.this.animating = false;
                    throwable.printStackTrace();
                }
            }));
        }


    }

    /**
     * frame is not reset, so a later start continues from the same point in the cycle.
     */
    public final void stopAnimation() {
        this.animating = false;
        if (this.subscription != null) {
            if (!this.subscription.isUnsubscribed()) {
                this.subscription.unsubscribe();
            }

        }
    }

    private final void nextFrame() {
        // Since frame is reset before reaching 16, this reduces to frame < 8.
        boolean up = (this.frame < this.animationSteps || this.frame >= 2 * this.animationSteps) && this.frame < 2 * this.animationSteps;
        RectF bar = this.bars[0];
        // While up, bars 0 and 2 grow (top decreases) and bars 1 and 3 shrink. Over eight frames
        // each top moves 8 × step = one unitHeight; with 60 px, bar 1 goes from 0 down to 12 and
        // back.
        bar.top = up?this.bars[0].top - this.step:this.bars[0].top + this.step;
        bar = this.bars[1];
        bar.top = up?this.bars[1].top + this.step:this.bars[1].top - this.step;
        bar = this.bars[2];
        bar.top = up?this.bars[2].top - this.step:this.bars[2].top + this.step;
        bar = this.bars[3];
        bar.top = up?this.bars[3].top + this.step:this.bars[3].top - this.step;
        ++this.frame;
        if (this.frame == 2 * this.animationSteps) {
            this.frame = 0;
        }

        this.postInvalidate();

    }

    /**
     * The color is stored even before paint exists, and initBars applies it when the bars are
     * first built.
     */
    public final void setBarColor(@ColorRes int colorId) {
        this.color = this.getResources().getColor(colorId);
        if (this.paint != null) {
            this.paint.setColor(this.color);
            this.postInvalidate();
        }
    }

    public final void setWaveColor(@ColorRes int colorId) {
        setBarColor(colorId);
    }
}
