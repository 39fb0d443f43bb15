/*
 * Animates a three-frame playing icon by swapping drawable resources every 500 ms while started.
 * start replaces any running RxJava interval with a new one observed on the main thread, and each
 * tick advances frameIndex around the cycle. stop ends the interval and shows the third frame,
 * which is also the idle frame every constructor shows.
 */
package com.veltadex.fanta.common.view.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.DebugLog;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class WaveLoadingView extends ImageView implements Animatable {

    public WaveLoadingView(Context context) {
        super(context);
        // Field initializers run before this line in every constructor, so playingFrames and
        // frameIndex are set when the first frame is shown.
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

    @TargetApi(21)
    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        showCurrentFrame();
    }

    /**
     * Starts at 2, so the idle view shows the last frame and the first tick wraps to frame 0. stop
     * does not reset it, so a later start resumes the cycle from where it stopped.
     */
    private int frameIndex = 2;

    private final int[] playingFrames = new int[] {
            R.drawable.ic_voice_playing_1,
            R.drawable.ic_voice_playing_2,
            R.drawable.ic_voice_playing_3
    };

    private Subscription subscription;

    private void showCurrentFrame() {
        setImageResource(playingFrames[frameIndex]);
    }

    @Override
    public void start() {
        if (subscription != null) {
            // Dropping the old subscription keeps a single timer running when start is called
            // twice.
            subscription.unsubscribe();
        }
        subscription = Observable.interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Cycles 0, 1, 2, 0 and so on; the modulus 3 matches playingFrames'
                        // length.
                        frameIndex = (frameIndex + 1) % 3;
                        setImageResource(playingFrames[frameIndex]);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error ends the interval. It is only logged, and the current frame
                        // stays on screen.
                        DebugLog.debugTag("Exception", throwable.getMessage());
                    }
                });
    }

    @Override
    public void stop() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        setImageResource(playingFrames[2]);
    }

    @Override
    public boolean isRunning() {
        // False before the first start and after stop, since stop unsubscribes without clearing
        // the field.
        return subscription != null && !subscription.isUnsubscribed();
    }
}
