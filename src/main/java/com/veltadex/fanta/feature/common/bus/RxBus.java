/*
 * Process-wide event bus: post pushes any object into one shared subject, and toObservable (or
 * observe) gives subscribers only the events of the requested class, subclasses included,
 * delivered on the Android main thread. The subject is a PublishSubject underneath and replays
 * nothing, so a subscriber receives only events posted after it subscribed.
 */
package com.veltadex.fanta.feature.common.bus;

import android.support.annotation.NonNull;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * RxJava事件总线
 */
public final class RxBus {

    private static final class SingletonHolder {
        private static final RxBus instance = new RxBus();
    }

    public static RxBus getDefault() {
        return getInstance();
    }

    private static RxBus getInstance() {
        return SingletonHolder.instance;
    }

    private RxBus() {
    }

    @NonNull
    private final Subject<Object, Object> subject =
            new SerializedSubject<Object, Object>(PublishSubject.create());

    public static <T> Observable<T> toObservable(@NonNull Class<T> clazz) {
        // onBackpressureBuffer keeps a fast poster from failing a slower main-thread subscriber by
        // buffering events without bound.
        return getInstance()
                .subject
                .ofType(clazz)
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 同 toObservable
     */
    public static <T> Observable<T> observe(@NonNull Class<T> clazz) {
        return toObservable(clazz);
    }

    public static synchronized <T> void post(@NonNull T event) {
        getInstance()
                .subject
                .onNext(event);
    }

}
