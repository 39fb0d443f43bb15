/*
 * Draws a pulsing circle with a hand icon in a fixed 60 dp square. The first onDraw starts a 40 ms
 * Rx interval that steps pulseRadius by one pixel between minRadius and maxRadius. Each tick calls
 * postInvalidate, so the view redraws. isAnimating stops later draws from starting a second
 * ticker, and detaching unsubscribes the ticker and clears the flag.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PromptView extends View {

    private final int viewWidth = 60;
    private final int viewHeight = 60;
    private Paint paint;
    private Bitmap handIcon;

    private final int handIconSize = 40;
    /**
     * Pulse bounds in pixels. At density 2 the radius runs between 14 and 30 px, 16 one-pixel
     * steps each way, or about 0.64 s per half cycle at 40 ms a tick.
     */
    final int minRadius = ScreenUtils.dpToPx(7f);
    final int maxRadius = ScreenUtils.dpToPx(15f);
    /**
     * Starts at the maximum with isExpanding false, so the pulse first shrinks.
     */
    int pulseRadius = ScreenUtils.dpToPx(15f);

    /**
     * Circle centre: horizontally in the middle of the view and 15 dp from the top.
     */
    final int centerX = ScreenUtils.dpToPx(viewWidth) / 2;
    final int centerY = ScreenUtils.dpToPx(15f);

    private boolean isAnimating;
    private boolean isExpanding;

    private Subscription animationSubscription;


    public PromptView(Context context) {
        super(context);
    }

    public PromptView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PromptView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Size is fixed in dp whatever the measure specs say. The Paint is created here, so onDraw
        // depends on measure having run first, as the view lifecycle guarantees.
        setMeasuredDimension(ScreenUtils.dpToPx(viewWidth), ScreenUtils.dpToPx(viewHeight));
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawColor(Color.TRANSPARENT);
        paint.setColor(Color.parseColor("#F85F48"));
        paint.setStrokeWidth(2);
        // Fixed inner circle at minRadius, drawn first so the pulsing circle is painted over it.
        canvas.drawCircle(centerX, centerY, minRadius, paint);

        paint.setColor(Color.parseColor("#66F85F48"));
        paint.setStrokeWidth(pulseRadius);
        canvas.drawCircle(centerX, centerY, pulseRadius, paint);

        // The icon's top-left corner sits 20 dp left of the centre and level with the circle's
        // centre, so the hand extends below the circle.
        canvas.drawBitmap(getHandIcon(), centerX - ScreenUtils.dpToPx(20), centerY, null);

        // Only the first draw, or the first after an error or a re-attach, starts the ticker;
        // redraws caused by the ticker skip this.
        if (!isAnimating) {
            startAnimation();
        }
    }

    private void startAnimation() {
        isAnimating = true;
        animationSubscription = Observable
                .interval(40, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        updatePulse();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Clearing the flag lets the next draw start a fresh ticker after an
                        // error.
                        isAnimating = false;
                        DebugLog.debugTag("Exception", throwable.getMessage());
                    }
                });
    }

    private void updatePulse() {
        // Direction flips on the tick that reaches a bound: with maxRadius 30, growing from 29 to
        // 30 switches to shrinking.
        if (isExpanding) {
            pulseRadius ++;
            if (pulseRadius >= maxRadius) {
                isExpanding = false;
            }
        } else {
            pulseRadius --;
            if (pulseRadius <= minRadius) {
                isExpanding = true;
            }
        }

        // postInvalidate only queues a redraw and is allowed from any thread.
        postInvalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animationSubscription != null) {
            animationSubscription.unsubscribe();
            animationSubscription = null;
        }
        // The next draw after re-attaching starts the animation again.
        isAnimating = false;
    }

    private Bitmap getHandIcon() {
        // Decoded on the first draw and then reused for the life of the view, in ARGB_8888.
        if (handIcon == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            handIcon =  BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.prompt, options);
        }

        return handIcon;
    }

}
