/*
 * Static forwarder to RxBus: post hands an event on, and toObservable returns RxBus's stream for a
 * class. observe, of, ofType and on each delegate to toObservable. A single object exists,
 * reachable through INSTANCE, instance and getInstance, but no method needs it.
 */
package com.veltadex.fanta.feature.common.event;

import android.support.annotation.NonNull;

import rx.Observable;

/**
 * 事件总线，事件都经由 {@link com.veltadex.fanta.feature.common.bus.RxBus} 分发
 */
public final class EventBus {

    public static final EventBus INSTANCE = new EventBus();

    /**
     * Lowercase alias of INSTANCE.
     */
    public static final EventBus instance = INSTANCE;

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static <T> void post(@NonNull T event) {
        com.veltadex.fanta.feature.common.bus.RxBus.post(event);
    }

    public static <T> Observable<T> toObservable(@NonNull Class<T> clazz) {
        return com.veltadex.fanta.feature.common.bus.RxBus.toObservable(clazz);
    }

    public static <T> Observable<T> observe(@NonNull Class<T> clazz) {
        return toObservable(clazz);
    }

    public static <T> Observable<T> of(@NonNull Class<T> clazz) {
        return toObservable(clazz);
    }

    public static <T> Observable<T> ofType(@NonNull Class<T> clazz) {
        return toObservable(clazz);
    }

    public static <T> Observable<T> on(@NonNull Class<T> clazz) {
        return toObservable(clazz);
    }
}
