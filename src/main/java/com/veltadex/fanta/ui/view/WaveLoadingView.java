/*
 * Animates the wave icon by swapping among three drawables every 500 ms while started, with an
 * RxJava interval as the timer. The constructors show the frame at INITIAL_FRAME. Each tick of
 * start advances frameIndex, and stop cancels the timer and shows the initial frame again.
 * isRunning reports whether a timer subscription is still live.
 */
package com.veltadex.fanta.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltadex.fanta.R;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import java.util.concurrent.TimeUnit;

/**
 * 音频气泡的加载条
 */
public class WaveLoadingView extends ImageView implements Animatable {
    private static final int FRAME_INTERVAL_MS = 500;
    private static final int INITIAL_FRAME = 2;

    /**
     * Only ticks change this index, so stop shows the initial image without resetting it, and the
     * next start carries on from the index reached before stop.
     */
    private int frameIndex = INITIAL_FRAME;
    private int[] frameResIds = new int[] {
            R.drawable.ic_voice_playing_1,
            R.drawable.ic_voice_playing_2,
            R.drawable.ic_voice_playing_3
    };

    private Subscription timerSubscription;

    public WaveLoadingView(Context context) {
        super(context);
        showCurrentFrame();
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showCurrentFrame();
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        showCurrentFrame();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showCurrentFrame();
    }

    private void showCurrentFrame() {
        setImageResource(frameResIds[frameIndex]);
    }

    @Override
    public void start() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        // The interval ticks off the main thread; observeOn moves frame changes back to it, where
        // views must be touched. Each call cancels any earlier subscription first.
        timerSubscription = Observable.interval(FRAME_INTERVAL_MS, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                // Wraps through the three frames: starting from 2, the sequence runs 0, 1, 2, 0
                // and so on.
                frameIndex = (frameIndex + 1) % frameResIds.length;
                setImageResource(frameResIds[frameIndex]);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Errors are only printed; the subscription then ends and the icon stays on its
                // current frame.
                throwable.printStackTrace();
            }
        });
    }

    @Override
    public void stop() {
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        setImageResource(frameResIds[INITIAL_FRAME]);
    }

    @Override
    public boolean isRunning() {
        // False before the first start and after stop, since unsubscribe marks the subscription as
        // unsubscribed.
        return timerSubscription != null && !timerSubscription.isUnsubscribed();
    }
}
