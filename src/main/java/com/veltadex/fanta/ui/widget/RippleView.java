/*
 * Extends ImageButton to draw a radial-gradient circle around the touch point. A press grows the
 * radius to 2 dp over 400 ms. Dragging shows a 70 dp circle while the finger is inside the view
 * and hides it outside, setting animationCancelled. A release that was not cancelled grows the
 * circle to at least the view's diagonal while fading the paint alpha from 255 to 0.
 * ObjectAnimator drives setRadius by reflection, and setRadius rebuilds the shader that onDraw
 * paints with.
 */
package com.veltadex.fanta.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import com.veltadex.fanta.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 继承ImageButton并使其具有点击波纹表现的view
 *
 */
@SuppressLint("ClickableViewAccessibility")
public class RippleView extends ImageButton {
    private ObjectAnimator animator;

    /**
     * 视图的宽放半径
     */
    private float maxRadius;

    /**
     * 波纹当前半径
     */
    private float radius;

    /**
     * 记录当前触摸点X坐标
     */
    private float touchX;

    /**
     * 记录当前触摸点Y坐标
     */
    private float touchY;

    /**
     * 波纹的颜色
     */
    private int color;

    /**
     * 波纹中心为 [color]*[colorAlpha]，波纹边缘为 [color]
     */
    private float colorAlpha;

    /**
     * 是否显示波纹
     */
    private boolean rippleEnabled = true;

    /**
     * 动画的时长
     */
    private int duration;

    /**
     * Pixels per dp, read once and used by dpToPx.
     */
    private float density;

    /**
     * Read on ACTION_UP to decide whether the running radius animator must be cancelled before a
     * new one starts.
     */
    boolean isAnimating = false;

    private boolean animationCancelled;

    private Rect bounds;

    Paint paint;

    private RadialGradient gradient;

    private Path circlePath;

    /**
     * 通过xml添加本控件时调用此方法
     */
    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePath = new Path();
        density = getContext().getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Initial alpha, restored on every ACTION_DOWN, is used until ACTION_UP, which animates
        // the paint alpha from 255 to 0.
        paint.setAlpha(100);
        //设置默认值
        duration = 500;
        color = 0xff000000;
        colorAlpha = 0.2f;
        //获取设置的属性值
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleView);
        color = typedArray.getColor(R.styleable.RippleView_rippleAColor, color);
        colorAlpha = typedArray.getFloat(R.styleable.RippleView_rippleBColorAlpha, colorAlpha);
        rippleEnabled = typedArray.getBoolean(R.styleable.RippleView_rippleCEnabled, rippleEnabled);
        duration = typedArray.getInteger(R.styleable.RippleView_rippleDDuration, duration);
        typedArray.recycle();
    }

    /**
     * Rounds to the nearest pixel: at density 1.5, 2 dp gives 3.0 + 0.5 = 3.5, truncated to 3.
     */
    private int dpToPx(int dp){
        return (int)(dp * density + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Diagonal of the view, the smallest end radius for the release ripple; a 300 by 400 view
        // gives 500.
        maxRadius = (float)Math.sqrt(w * w + h * h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean mReturnValue = true;
        Log.d("TouchEvent", String.valueOf(event.getActionMasked()));
        Log.d("mIsAnimating", String.valueOf(isAnimating));
        Log.d("mAnimationIsCancel", String.valueOf(animationCancelled));
        // Called first so the button's own pressed state and click handling run for every event,
        // whatever the ripple does.
        boolean superTouchEvent = super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && isEnabled() && rippleEnabled) {
            bounds = new Rect(getLeft(), getTop(), getRight(), getBottom());
            animationCancelled = false;
            paint.setAlpha(100);
            touchX = event.getX();
            touchY = event.getY();
            // The "radius" property name makes ObjectAnimator call setRadius, so that method must
            // stay public under that name.
            animator = ObjectAnimator.ofFloat(this, "radius", 0, dpToPx(2)).setDuration(400);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && isEnabled() && rippleEnabled) {
            touchX = event.getX();
            touchY = event.getY();
            // Touch points are view-local, so adding getLeft and getTop converts them to the
            // parent coordinates that bounds was built with.
            animationCancelled = !bounds.contains(
                    getLeft() + (int) event.getX(),
                    getTop() + (int) event.getY());
            if (animationCancelled) {
                setRadius(0);
            } else {
                setRadius(dpToPx(70));
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP &&  !animationCancelled && isEnabled() && rippleEnabled) {
            touchX = event.getX();
            touchY = event.getY();
            // Distance from the view's top-left corner, raised to at least the diagonal; a touch
            // at 30,40 gives 50, so a 300 by 400 view animates to 500.
            float mDestRadius = (float)Math.sqrt(touchX * touchX + touchY * touchY);
            mDestRadius = Math.max(mDestRadius, maxRadius);
            if (isAnimating) {
                animator.cancel();
            }
            animator = ObjectAnimator.ofFloat(this, "radius",
                    dpToPx(2), mDestRadius);
            animator.setDuration(duration);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new RippleAnimatorListener(this));
            animator.start();
            // Animates the paint through its setAlpha by reflection, in step with the radius
            // animator.
            ObjectAnimator paintAlpha = ObjectAnimator.ofInt(paint, "alpha", 255, 0);
            paintAlpha.setDuration(duration);
            paintAlpha.setInterpolator(new AccelerateDecelerateInterpolator());
            paintAlpha.start();
        } else {
            // Events not handled above, including ACTION_UP after a cancelled drag, return
            // whatever ImageButton returned.
            mReturnValue = superTouchEvent;
        }
        return mReturnValue;
    }


    /**
     * Rebuilds the shader centred on the last touch point. The centre uses color with its alpha
     * scaled by colorAlpha, and the edge uses color unchanged; with black and 0.2, the centre
     * alpha is round(255 * 0.2) = 51. A radius of zero or less keeps the previous shader, since
     * RadialGradient needs a positive radius.
     */
    public final void setRadius(float r) {
        radius = r;
        if (radius > 0) {
            gradient = new RadialGradient(touchX, touchY, radius,
                    Color.argb(Math.round(Color.alpha(color) * colorAlpha), Color.red(color), Color.green(color), Color.blue(color)),
                    color,
                    Shader.TileMode.MIRROR);
            paint.setShader(gradient);
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode()) {
            return;
        }
        canvas.save(Canvas.CLIP_SAVE_FLAG);
        circlePath.reset();
        circlePath.addCircle(touchX, touchY, radius, Path.Direction.CW);
        canvas.clipPath(circlePath);
        canvas.restore();
        // The circle takes its gradient from the shader set in setRadius and its fade from the
        // animated paint alpha.
        canvas.drawCircle(touchX, touchY, radius, paint);
    }

}
