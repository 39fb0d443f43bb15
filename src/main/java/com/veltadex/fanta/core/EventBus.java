/*
 * Singleton whose static methods hand posting and subscribing straight to the feature-level RxBus,
 * so events posted here reach subscribers registered through any other wrapper over that bus. The
 * observe, of, ofType and on variants all return toObservable(clazz). Its instance methods forward
 * statistics: events go to Analytics, page and activity start and end go to PageTracker, and
 * onExit flushes SensorsTracker.
 */
package com.veltadex.fanta.core;

import android.support.annotation.NonNull;

import rx.Observable;

/**
 * 事件总线，事件都经由 {@link com.veltadex.fanta.feature.common.bus.RxBus} 分发
 */
public final class EventBus {

    /**
     * INSTANCE and instance refer to the same object.
     */
    public static final EventBus INSTANCE = new EventBus();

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

    /*
     * 统计，转给 Analytics
     */

    public void onEvent(android.content.Context context, String event) {
        Analytics.getInstance().onEvent(context, event);
    }

    public void onEventWithProperties(String event, java.util.Map<String, ?> properties) {
        Analytics.getInstance().track(event, properties);
    }

    public String getPageName(Class<?> page) {
        return Analytics.getInstance().getPageName(page);
    }

    public void onPageStart(Class<?> page) {
        // Pages are keyed by simple class name, so two page classes with the same simple name
        // share one entry in PageTracker.
        PageTracker.getInstance().trackResume(page);
    }

    public void onPageEnd(Class<?> page) {
        PageTracker.getInstance().trackPause(page);
    }

    public void onResume(android.app.Activity activity) {
        PageTracker.getInstance().trackResume(activity);
    }

    public void onPause(android.app.Activity activity) {
        PageTracker.getInstance().trackPause(activity);
    }

    public void onExit(android.content.Context context) {
        // The Context is not used; flushing the tracker is all this does.
        SensorsTrackerHolder.flush();
    }

    private static final class SensorsTrackerHolder {
        static void flush() {
            com.veltadex.third.sensorsanalytics.SensorsTracker.getInstance().flush(true);
        }
    }
}
