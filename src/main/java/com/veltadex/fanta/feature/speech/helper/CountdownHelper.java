/*
 * Runs a once-per-second countdown on the main thread for one speech and posts an RxBus event
 * carrying the speech id when it reaches zero. startCountdown posts a PositionEvent;
 * startCountdownWithLabel also writes the remaining time into a TextView on each tick and posts an
 * IndexEvent. Both modes share the subscription, id and seconds fields, so starting either one
 * with a positive count cancels whatever countdown is running. The label mode does nothing unless
 * setCountdownView was called first.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.widget.TextView;

import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.IndexEvent;
import com.veltadex.fanta.feature.speech.payload.PositionEvent;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class CountdownHelper {

    /**
     * Holds the running interval. It is replaced on each start with a positive count, and cancel
     * unsubscribes it, including from inside the tick that reaches zero.
     */
    private Subscription subscription;

    private TextView countdownView;
    private int speechId;
    private int remainingSeconds;

    public void setCountdownView(TextView countdownView) {
        this.countdownView = countdownView;
    }

    /**
     * Does nothing when no countdown has started or it has already stopped. The field is kept, so
     * later calls stay no-ops.
     */
    public void cancel() {
        if (subscription != null) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    public void startCountdown(int speechId, Integer remainingSeconds) {
        this.speechId = speechId;
        // A null or non-positive count starts nothing. For example, null becomes 0 and the method
        // returns without touching the current subscription.
        this.remainingSeconds = remainingSeconds == null ? 0 : remainingSeconds;
        if (this.remainingSeconds > 0) {
            cancel();
            // The interval first fires after one second. With 2 seconds left, tick one leaves 1,
            // and tick two reaches 0, cancels and posts the event, about two seconds after the
            // start.
            subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long timestamp) {
                            if (CountdownHelper.this.remainingSeconds > 0) {
                                CountdownHelper.this.remainingSeconds--;
                            }
                            // Checked after the decrement so the event goes out on the tick that
                            // reaches zero. Without cancel, every later tick would still see 0 and
                            // post again.
                            if (CountdownHelper.this.remainingSeconds == 0) {
                                cancel();
                                RxBus.post(new PositionEvent(CountdownHelper.this.speechId));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DebugLog.debugTag("Exception", throwable.getMessage());
                        }
                    });
        }
    }

    public void startCountdownWithLabel(int speechId, Integer remainingSeconds) {
        // Without a view the call is ignored entirely, and any running countdown is left
        // untouched.
        if (countdownView == null) {
            return;
        }
        this.speechId = speechId;
        this.remainingSeconds = remainingSeconds == null ? 0 : remainingSeconds;
        if (this.remainingSeconds > 0) {
            cancel();
            // Shows the starting time at once instead of waiting a second for the first tick.
            countdownView.setText(String.format(Locale.getDefault(),
                    "距结束%s", formatRemaining()));
            subscription = Observable.interval(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long timestamp) {
                            if (CountdownHelper.this.remainingSeconds > 0) {
                                CountdownHelper.this.remainingSeconds--;
                                if (countdownView != null) {
                                    // The label is rewritten after each decrement, so the last
                                    // tick shows 00:00:00 before the IndexEvent is posted.
                                    countdownView.setText(String.format(
                                            Locale.getDefault(),
                                            "距结束%s", formatRemaining()));
                                }
                            }
                            if (CountdownHelper.this.remainingSeconds == 0) {
                                cancel();
                                RxBus.post(new IndexEvent(CountdownHelper.this.speechId));
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            DebugLog.debugTag("Exception", throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Splits remainingSeconds into zero-padded hours, minutes and seconds. For 3725 that is 1, 2
     * and 5, giving 01:02:05. Hours are not capped, so 360000 seconds prints 100:00:00.
     */
    private String formatRemaining() {
        return String.format(Locale.getDefault(),
                "%02d:%02d:%02d",
                remainingSeconds / 3600,
                (remainingSeconds % 3600) / 60,
                (remainingSeconds % 3600) % 60);
    }
}
