/*
 * Image view with three states. In the button state it draws a button bitmap. In the animating
 * state it draws a background and three vertical bars that an RxJava interval timer moves every
 * animInterval ms. In the loading state it draws the same bars, advanced once per redraw with no
 * timer. Both bitmaps are stretched to the view size in onSizeChanged. start subscribes the timer,
 * while stop, setLoading and detaching unsubscribe it. Reattaching restarts the timer if the state
 * is still animating.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 一个动画播放控件。
 * 该控件实际上是一个ImageView。
 * 包含关闭、播放和加载三种状态，关闭时显示一个图片，播放时按给定间隔刷新动画效果。
 */
public final class PlayAnimView extends AppCompatImageView {

    /**
     * The move of this view when state is loading.
     */
    private static final double ROTATION_ANGLE = 0.1;

    /**
     * Anti-aliased paint for the two bitmaps; it carries no other settings.
     */
    private Paint bitmapPaint;
    /**
     * The paint used to draw the bars.
     */
    private Paint linePaint;
    /**
     * The background of the play view..
     */
    private Bitmap backgroundBitmap;
    /**
     * The background of the play button.
     */
    private Bitmap buttonBitmap;
    /**
     * Reused by scaleBitmaps on each size change instead of allocating new matrices.
     */
    private Matrix backgroundMatrix;
    private Matrix buttonMatrix;
    /**
     * Half of the height available to the bars, computed on each draw.
     */
    private float maxBarHeight;
    /**
     * Pixel gap between the bar bottoms and the bottom edge of the view.
     */
    private float bottomPadding;
    /**
     * The bar color.
     */
    private int barColor;
    /**
     * Animation interval of the view
     */
    private int animInterval;
    /**
     * The number of bar heights computed.
     */
    private int barCount;
    /**
     * The heights of all of the bars.
     */
    private float[] barHeights;
    /**
     * Pixel line width of the round-capped bars.
     */
    private float strokeWidth;

    /**
     * x padding between bars in pixels.
     */
    private float barSpacing;
    /**
     * Pixel gap kept above the tallest possible bar.
     */
    private float topPadding;
    /**
     * Horizontal centre, recomputed each draw; the middle bar sits here.
     */
    private float centerX;
    /**
     * 该控件的声明周期只有三种状态，0:displayButton, 1:displayAnim, 2:displayProgressBar
     */
    private static final int DisplayButton = 0;
    private static final int DisplayAnim = 1;
    private static final int DisplayProgressBar = 2;

    /**
     * 默认该控件处于关闭状态，即展示一个图片。
     */
    private int state = DisplayButton;

    /**
     * Live while the timer runs; set to null by cancelAnimation so isAnimating and start see it as
     * stopped.
     */
    private Subscription subscription;

    public PlayAnimView(Context context) {
        super(context);

        barColor = Color.WHITE;
        initialize(context, null);
    }

    public PlayAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        barColor = Color.WHITE;
        initialize(context, attrs);
    }

    public PlayAnimView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        barColor = Color.WHITE;
        initialize(context, attrs);
    }

    /**
     * Attributes or defaults are read first because linePaint takes barColor and strokeWidth, and
     * barHeights is sized from barCount. With no AttributeSet, setDefaults supplies every value.
     */
    private void initialize(Context context, AttributeSet attrs) {
        // Read attributes if attribute set defined, defaults otherwise.
        if (attrs != null) {
            readAttributes(context, attrs);
        } else {
            setDefaults();
        }

        // Create drawing instruments
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Create the paint instrument
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(barColor);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);

        // Instantiate array
        barHeights = new float[barCount];

        backgroundMatrix = new Matrix();
        buttonMatrix = new Matrix();
    }

    /**
     * Sizes given in dp are turned into pixels with dpToPx. A drawable given in XML must be a
     * BitmapDrawable, because it is cast to get its bitmap, and bundled images are decoded when
     * none is given. barSpacing comes from the attribute named BarWidth. The TypedArray is
     * recycled once every value is read.
     */
    private void readAttributes(Context context, @NonNull AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.courseraVoiceView);
        barColor = a.getColor(R.styleable.courseraVoiceView_voiceViewBBarColor, ResourceUtils.getColor(R.color.color_f85f48));
        barCount = a.getInt(R.styleable.courseraVoiceView_voiceViewCBarCount, 3);
        bottomPadding = ScreenUtils.dpToPx(a.getFloat(R.styleable.courseraVoiceView_voiceViewGBottomPadding, 5.0f));
        topPadding = ScreenUtils.dpToPx(a.getFloat(R.styleable.courseraVoiceView_voiceViewFTopPadding, 5.0f));
        strokeWidth = ScreenUtils.dpToPx(a.getFloat(R.styleable.courseraVoiceView_voiceViewEStrokeWidth, 1.0f));
        animInterval = a.getInt(R.styleable.courseraVoiceView_voiceViewAAnimInterval, 40);
        Drawable background = a.getDrawable(R.styleable.courseraVoiceView_voiceViewHBackground);
        if (background != null) {
            // Get a reference to the source background image
            backgroundBitmap = ((BitmapDrawable) background).getBitmap();
        } else {
            backgroundBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.player_background);
        }
        Drawable buttonDrawable = a.getDrawable(R.styleable.courseraVoiceView_voiceViewIButton);
        if (buttonDrawable != null) {
            // Get a reference to the source button image
            buttonBitmap = ((BitmapDrawable) buttonDrawable).getBitmap();
        } else {
            buttonBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.button_player);
        }
        barSpacing = ScreenUtils.dpToPx(a.getFloat(R.styleable.courseraVoiceView_voiceViewDBarWidth, 2));

        // Recycle the attributes object
        a.recycle();

    }

    /**
     * Used when the view is built without attributes. The paddings, stroke width and spacing are
     * taken as raw pixel values, with no dpToPx.
     */
    private void setDefaults() {
        barColor = ResourceUtils.getColor(R.color.color_f85f48);
        barCount = 3;
        bottomPadding = 5.0f;
        topPadding = 5.0f;
        strokeWidth = 1.0f;
        animInterval = 40;
        backgroundBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.player_background);
        buttonBitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.button_player);
        barSpacing = 2;
    }

    /**
     * Also runs on the first layout, so both bitmaps are scaled before the first draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        scaleBitmaps();
    }

    /**
     * Each axis is scaled separately, so aspect ratio is not kept. Example: a 60x60 bitmap in a
     * 120x90 view scales by 2.0 and 1.5 to become 120x90. The scaled bitmap replaces the field,
     * and later calls still target the current view size.
     */
    private void scaleBitmaps() {
        int backgroundWidth = backgroundBitmap.getWidth(), backgroundHeight = backgroundBitmap.getHeight();

        int viewWidth = getWidth(), viewHeight = getHeight();

        /* Set the scaling factors for width and height */
        float scalingWidth = viewWidth, scalingHeight = viewHeight;

        /* Use the scaling factors in the transformation matrix */
        backgroundMatrix.setScale(scalingWidth / backgroundWidth, scalingHeight / backgroundHeight);

        /* Scale the original source image to fill the view */
        backgroundBitmap = Bitmap.createBitmap(backgroundBitmap, 0, 0, backgroundWidth, backgroundHeight, backgroundMatrix, true);

        int buttonWidth = buttonBitmap.getWidth(), buttonHeight = buttonBitmap.getHeight();

        buttonMatrix.setScale(scalingWidth / buttonWidth, scalingHeight / buttonHeight);

        buttonBitmap = Bitmap.createBitmap(buttonBitmap, 0, 0, buttonWidth, buttonHeight, buttonMatrix, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Recomputed each draw so the bars follow size changes. maxBarHeight stays 0 until the
        // first draw, so timer ticks before then produce zero heights.
        this.centerX = 1f * getWidth() / 2;
        this.maxBarHeight = (getHeight() - topPadding - bottomPadding) / 2f;
        float bottom = getHeight() - bottomPadding;

        // The button bitmap is drawn at the origin over the ImageView's own content; the bars are
        // not drawn in this state.
        if (state == DisplayButton) {
            canvas.drawBitmap(buttonBitmap, 0, 0, bitmapPaint);
        } else {
            if (state == DisplayProgressBar) {
                // No timer runs while loading, so the bars move only when something else causes a
                // redraw.
                updateBarHeights();
            }
            //画背景
            canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
            //画三根线条
            canvas.drawLine(centerX - barSpacing, bottom - barHeights[0], centerX - barSpacing, bottom, linePaint);
            // Only indexes 0 to 2 are drawn, so barCount must be at least 3. The outer bars sit
            // barSpacing pixels either side of the centre. Example: height 100 with 5 px paddings
            // gives maxBarHeight 45 and bottom 95, so a bar 90 high reaches 5, the top padding.
            canvas.drawLine(centerX, bottom - barHeights[1], centerX, bottom, linePaint);
            canvas.drawLine(centerX + barSpacing, bottom - barHeights[2], centerX + barSpacing, bottom, linePaint);
        }
    }

    /**
     * The state is set before the check, so onAttachedToWindow can resume the timer later. The
     * isAnimating check keeps repeated calls from stacking timers. observeOn moves each tick to
     * the main thread, where updateBarHeights and invalidate run.
     */
    public void start() {
        state = DisplayAnim;
        if (!isAnimating()) {
            subscription = Observable.interval(animInterval, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long ignore) {
                            updateBarHeights();
                            invalidate();
                        }
                    }, new IgnoreThrowableAction());
        }
    }

    /**
     * Radians, advanced by ROTATION_ANGLE on each update and wrapped into the range 0 to 2π.
     */
    private double phase;

    /**
     * Each bar uses maxBarHeight times (|sin(phase + i)| + 1), so heights run from maxBarHeight to
     * twice that. The offset of i radians keeps the bars out of step. |sin| repeats every π, so at
     * 0.1 per tick and 40 ms the pattern repeats after about 31 ticks, roughly 1.26 s.
     */
    private void updateBarHeights() {
        phase = (phase + ROTATION_ANGLE) % (2 * Math.PI);
        for (int i = 0; i < barHeights.length; i++) {
            barHeights[i] = maxBarHeight * ((float) Math.abs(Math.sin(phase + i)) + 1.0f);
        }
    }

    /**
     * Stops the timer and redraws. From now on each draw advances the bars once.
     */
    public void setLoading() {
        state = DisplayProgressBar;
        cancelAnimation();
        invalidate();
    }

    /**
     * Back to the button image. The timer is cancelled so it stops invalidating.
     */
    public void stop() {
        state = DisplayButton;
        cancelAnimation();
        invalidate();
    }

    /**
     * Nulling the field lets a later start subscribe again.
     */
    private void cancelAnimation() {
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    /**
     * Returns 0 for the button, 1 for animating or 2 for loading.
     */
    public int getCurrentState() {
        return state;
    }

    private boolean isAnimating() {
        return (subscription != null && !subscription.isUnsubscribed());
    }

    /**
     * Resumes the timer that detaching cancelled, since the state stayed animating.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (state == DisplayAnim) {
            start();
        }
    }

    /**
     * Stops the timer so it does not keep redrawing a view that has left the window. The state is
     * left as it is, so reattaching restarts the animation.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelAnimation();
    }
}
