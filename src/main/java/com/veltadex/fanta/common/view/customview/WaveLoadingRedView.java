/*
 * Plays a three-frame playing indicator and implements Animatable. start subscribes to an RxJava
 * interval that every 500 ms moves frameIndex one step around the frame array and sets that
 * drawable on the main thread. stop unsubscribes and shows the frame at index 2, the same frame
 * every constructor shows. isRunning reports whether a subscription is still live.
 */
package com.veltadex.fanta.common.view.customview;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.LogUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WaveLoadingRedView extends ImageView implements Animatable {

    /**
     * Starts at the last frame, and the first tick wraps it by (2 + 1) % 3 = 0. stop does not
     * reset it, so a later start goes on from wherever the cycle stopped.
     */
    private int frameIndex = 2;

    private final int[] frameIds = {
            R.drawable.ic_voice_playing_r_1,
            R.drawable.ic_voice_playing_r_2,
            R.drawable.ic_voice_playing_r_3
    };

    private Subscription subscription;

    public WaveLoadingRedView(Context context) {
        super(context);

        showFrame();
    }

    public WaveLoadingRedView(Context context, AttributeSet attrs) {
        super(context, attrs);

        showFrame();
    }

    public WaveLoadingRedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        showFrame();
    }

    private void showFrame() {
        setImageResource(frameIds[frameIndex]);
    }

    @Override
    public void start() {
        // The guard keeps a second start from creating a second interval that would advance the
        // frames twice as fast.
        if (isRunning()) {
            return;
        }
        subscription = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        frameIndex = (frameIndex + 1) % frameIds.length;
                        setImageResource(frameIds[frameIndex]);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The interval itself does not emit errors; this handler only logs, so no
                        // error can reach the subscriber unhandled.
                        LogUtils.debugTag("Exception", throwable.getMessage());
                    }
                });
    }

    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        // Shows the resting frame whether or not the view was running; once unsubscribed,
        // isRunning returns false.
        setImageResource(frameIds[2]);
    }

    @Override
    public boolean isRunning() {
        return subscription != null && !subscription.isUnsubscribed();
    }
}
