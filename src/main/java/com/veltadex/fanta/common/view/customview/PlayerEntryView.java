/*
 * Floating player entry: a fixed 80 dp image view placed in a FrameLayout that spins while
 * rotation is wanted, slides off and back onto the left edge, and can be dragged right to end
 * playback. Its state lives in three flags: isIdle (reset and not shown since), isHidden (slid off
 * screen) and shouldRotate (rotation wanted). The public show, slide and playing-state methods
 * check these flags before starting the rotation ticker or an animation. Releasing a drag past
 * half the parent width snaps the view to the right edge and then calls dismiss. dismiss resets
 * the view, pauses the PlayerController, clears its playlist and posts a PlayerEntryDismissEvent.
 * The state listener is registered with the PlayerController only while the view is attached.
 */
package com.veltadex.fanta.common.view.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ImageUtils;
import com.veltadex.fanta.common.model.event.PlayerEntryDismissEvent;
import com.veltadex.fanta.common.util.ScreenUtils;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.helper.PlayerEntryController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.PlayerEntryListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class PlayerEntryView extends AppCompatImageView {

    /**
     * 触摸屏幕的坐标.
     */
    private float touchStartX;
    /**
     * Time of the last ACTION_DOWN, used on ACTION_UP to tell a drag lasting over 100 ms from a
     * quick touch.
     */
    private long touchDownTime;

    /**
     * Cleared on ACTION_DOWN and set by any ACTION_MOVE that follows it.
     */
    private boolean isDragging;
    private DisplayImageOptions displayOptions;

    /**
     * 父容器宽度的一半.
     */
    private int halfWidth;

    /**
     * Drag range for leftMargin: minLeftMargin is the resting position (10 dp), and maxLeftMargin
     * is the parent width minus playerSize. maxLeftMargin is recomputed on each ACTION_DOWN, so it
     * stays 0 until the first touch.
     */
    private int minLeftMargin;
    private int maxLeftMargin;
    private int playerSize;

    /**
     * Degrees added per 30 ms tick: about 33.3 ticks a second times 1.08 gives roughly 36 degrees
     * a second, one full turn every 10 seconds.
     */
    private float rotationStep;
    /**
     * Live interval subscription while rotating; startRotation only subscribes when this is null
     * or unsubscribed, so only one ticker runs.
     */
    private Subscription rotationSubscription;

    /**
     * hide and show animate X between minLeftMargin and -playerSize. snap animates X to the right
     * edge after a drag, and its range is set on each release.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    private ValueAnimator snapAnimator;

    private boolean shouldRotate;
    private boolean isHidden;
    private boolean isIdle;

    /**
     * Holds this view and is added to or removed from the PlayerController as the view attaches
     * and detaches.
     */
    private final PlayerEntryListener playerStateListener = new PlayerEntryListener(this);
    private PlayerController globalPlayer;

    public PlayerEntryView(Context context) {
        super(context);
        initView();
    }

    public PlayerEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PlayerEntryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * Ignores the parent's measure specs, so the view is always playerSize square whatever the
     * layout asks for.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(playerSize, playerSize);
    }

    private void initView() {
        globalPlayer =  PlayerController.getInstance();

        isHidden = false;
        isIdle = true;
        shouldRotate = false;

        minLeftMargin = ScreenUtils.dpToPx(10.0f);
        playerSize = ScreenUtils.dpToPx(80f);
        int padding = ScreenUtils.dpToPx(13.0f);

        // Half the inner area left after padding; at density 2, playerSize 160 px minus 2 × 26 px
        // padding leaves 108 px, so size is 54 px.
        int size = (playerSize - 2 * padding)/2;
        displayOptions = ImageUtils.roundedSquareOptions(size, R.color.color_transparent);

        setBackgroundResource(R.drawable.player_entry_shadow);
        setPadding(padding, padding, padding, padding);


        // 每 30ms 旋转的角度
        rotationStep = 1.0799999f;

        // Ends at -playerSize so the whole view sits left of the parent's edge once hidden.
        hideAnimator = ValueAnimator.ofFloat(minLeftMargin, -playerSize);
        hideAnimator.setDuration(500);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setX((float) animation.getAnimatedValue());
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rotation stops once off screen; a cancelled hide leaves isHidden unchanged
                // because onAnimationCancel does nothing.
                isHidden = true;
                stopRotation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        showAnimator = ValueAnimator.ofFloat(-playerSize, minLeftMargin);
        showAnimator.setDuration(500);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setX((float) animation.getAnimatedValue());
            }
        });
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rotation resumes only if still wanted, for example when showPlaying ran while
                // the view was hidden.
                isHidden = false;
                if (shouldRotate) {
                    startRotation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // No range yet; ACTION_UP supplies the start and end values before each start.
        snapAnimator = ValueAnimator.ofFloat();
        snapAnimator.setDuration(250);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setX((float) animation.getAnimatedValue());
            }
        });
        snapAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Dismissal runs on both end and cancel, so an interrupted snap still ends
                // playback.
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });


        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Dragging only works inside a FrameLayout because it moves leftMargin of
                // FrameLayout.LayoutParams; otherwise the event is left unconsumed.
                if (!(getParent() instanceof FrameLayout)) {
                    return false;
                }

                ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
                    return false;
                }
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isDragging = false;
                    touchDownTime = System.currentTimeMillis();
                    // Bounds are taken from the parent's current measured width on every touch, so
                    // they follow size changes.
                    int maxWidth = ((FrameLayout)getParent()).getMeasuredWidth();
                    maxLeftMargin = maxWidth - playerSize;
                    halfWidth = maxWidth / 2;
                    touchStartX = event.getRawX();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    isDragging = true;
                    // Offset from the down point. It is added to minLeftMargin rather than to the
                    // current margin, so a drag always starts from the resting position.
                    int diffX = (int) (event.getRawX() - touchStartX);
                    params.leftMargin = clampLeftMargin(minLeftMargin + diffX);
                    setLayoutParams(params);

                    // Fades linearly with distance: with minLeftMargin 20 and maxLeftMargin 920, a
                    // margin of 470 gives 1 - 450/900 = 0.5, and clampAlpha keeps it at least 0.2.
                    float alpha = 1 - (float)(params.leftMargin - minLeftMargin) / (maxLeftMargin - minLeftMargin);


                    setAlpha(clampAlpha(alpha));

                    // 用户拖动时隐藏关闭提示
                    PlayerEntryController.getInstance().hideCloseHint();

                    // Consuming moves keeps the gesture with this view once dragging starts.
                    return true;

                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    int leftMargin = params.leftMargin;

                    // 大于maxLeftMargin 表示滑动超过容器边界了.
                    if (leftMargin >= maxLeftMargin) {
                        // Dragged to or past the right limit, so dismiss at once without
                        // animating.
                        dismiss();

                    } else if (leftMargin >= halfWidth) {
                        // Past the middle: animate X from the current margin to the right limit,
                        // and the snap listener dismisses when it finishes.
                        snapAnimator.setFloatValues(leftMargin, maxLeftMargin);
                        snapAnimator.start();

                    } else {
                        // Short drag: jump back to the resting margin at full opacity.
                        params.leftMargin = minLeftMargin;
                        setLayoutParams(params);
                        setAlpha(1.0f);
                    }

                    // A drag lasting over 100 ms is consumed. Otherwise false lets the view's own
                    // onTouchEvent handle the release, so a quick tap still reaches it.
                    if (isDragging && System.currentTimeMillis() - touchDownTime > 100) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * reset first returns the view to its idle, invisible state; then playback is paused and the
     * playlist cleared, and finally other code learns of the dismissal through the bus.
     */
    public void dismiss() {
        reset();
        globalPlayer.pause();
        PlayerController.getInstance().clearPlaylist();
        RxBus.post(new PlayerEntryDismissEvent());
    }

    public void reset() {
        isIdle = true;
        isHidden = false;
        shouldRotate = false;
        stopRotation();
        setRotation(0);
        setVisibility(View.INVISIBLE);
        setAlpha(1.0f);

        // Requires FrameLayout.LayoutParams; the cast throws ClassCastException in any other
        // parent. Both leftMargin and X are restored because drags move the margin while the
        // animators move X.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.leftMargin = minLeftMargin;
        setLayoutParams(params);
        setX(minLeftMargin);
    }

    public boolean isShowing() {
        return !isIdle && !isHidden;
    }

    /**
     * Marks the entry active and wanting rotation; if it is currently hidden, rotation starts only
     * when showAnimator ends.
     */
    public void show() {
        isIdle = false;
        shouldRotate = true;

        if (getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE);
        }
        setAlpha(1.0f);
        setX(minLeftMargin);

        if (!isHidden) {
            startRotation();
        }
    }

    /**
     * Records that rotation is not wanted, so a later show animation will not restart it. It stops
     * the ticker only when the entry is active and on screen.
     */
    public void pauseRotation() {
        shouldRotate = false;
        if(!isIdle && !isHidden) {
            stopRotation();
        }
    }

    private void startRotation() {
        if (rotationSubscription == null || rotationSubscription.isUnsubscribed()) {
            // The interval ticks on a background scheduler, and observeOn moves setRotation to the
            // main thread. onBackpressureDrop discards ticks the main thread cannot keep up with.
            rotationSubscription = Observable.interval(30, TimeUnit.MILLISECONDS)
                    .onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            setRotation(getRotation() + rotationStep);
                        }
                    }, new Action1<Throwable>() {
                        // An empty error handler keeps RxJava from rethrowing the error as
                        // unhandled; the rotation simply stops.
                        @Override
                        public void call(Throwable throwable) {
                        }
                    });

        }
    }

    private void stopRotation() {
        if(rotationSubscription != null && !rotationSubscription.isUnsubscribed()) {
            rotationSubscription.unsubscribe();
        }
    }

    /**
     * Starts only for an active entry that is neither hidden nor already sliding out, so repeated
     * calls are ignored.
     */
    public void slideOut() {
        if (!isIdle && !hideAnimator.isStarted() && !isHidden) {
            hideAnimator.start();
        }
    }

    /**
     * Mirror of slideOut: starts only for an active, hidden entry that is not already sliding in.
     */
    public void slideIn() {
        if (!isIdle && !showAnimator.isStarted() && isHidden) {
            showAnimator.start();
        }
    }

    /**
     * Loads the image into this view using the rounded options built in initView.
     */
    public void setPlayingImg(String imageUrl) {
        ImageLoader.getInstance().displayImage(imageUrl, this, displayOptions);
    }

    private int clampLeftMargin(int leftMargin) {
        return Math.min(Math.max(leftMargin, minLeftMargin), maxLeftMargin);
    }

    /**
     * Lower bound 0.2 keeps the entry faintly visible even at the far right of a drag.
     */
    private float clampAlpha(float alpha) {
        return Math.min(Math.max(alpha, 0.2f), 1.0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Pairs the listener with the window lifetime; onDetachedFromWindow removes it again.
        PlayerController.getInstance().addListener(playerStateListener);
        playerStateListener.refreshPlayingState();
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PlayerController.getInstance().removeListener(playerStateListener);
        // Stops the ticker, which would otherwise keep calling setRotation on a detached view.
        stopRotation();
    }

    public void showPaused() {
        pauseRotation();
    }

    /**
     * 正在播放：显示时转动
     */
    public void showPlaying() {
        // Rotation is recorded as wanted even while idle or hidden, so show or the end of
        // showAnimator starts it later.
        shouldRotate = true;
        if (!isIdle && !isHidden) {
            startRotation();
        }
    }

    /**
     * 没有可播放的内容：停止转动并回到初始角度
     */
    public void showDefault() {
        pauseRotation();
        setRotation(0);
    }

    /**
     * 入口正在显示，且关闭提示还没有显示过
     */
    public boolean canShowCloseHint() {
        // The preference defaults to false, so the hint is allowed until that key is stored as
        // true.
        return isShowing() && !SharedPrefs.getInstance().getBoolean("player_entry_close_hint", false);
    }
}
