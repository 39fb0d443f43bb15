/*
 * Singleton that forwards statistics to SensorsTracker. Every event method ends in track(event,
 * properties), which calls the tracker's track, and every page method ends in trackPage, which
 * calls trackViewScreen. The properties are first copied into a new HashMap, so a null map becomes
 * empty and later changes to the caller's map do not reach the tracker. The many overloads differ
 * only in name and in a Context argument that is never used.
 */
package com.veltadex.fanta.core;

import android.content.Context;

import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件，统一交给 {@link SensorsTracker} 上报。Context 参数只为兼容旧的调用方式，不使用。
 */
public final class Analytics {

    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    /**
     * Shallow copy: the map is new, but its values are the caller's objects.
     */
    private static Map<String, Object> copy(Map<String, ?> properties) {
        Map<String, Object> map = new HashMap<>();
        if (properties != null) {
            map.putAll(properties);
        }
        return map;
    }

    public void track(String event, Map<String, ?> properties) {
        SensorsTracker.getInstance().track(event, copy(properties));
    }

    public void track(String event) {
        track(event, null);
    }

    public void track(Context context, String event) {
        track(event, null);
    }

    public void track(Context context, String event, Map<String, ?> properties) {
        track(event, properties);
    }

    public void trackEvent(String event) {
        track(event, null);
    }

    public void trackEvent(String event, Map<String, ?> properties) {
        track(event, properties);
    }

    public void trackEvent(Context context, String event, Map<String, ?> properties) {
        track(event, properties);
    }

    public void trackEventWithProperties(Context context, String event, Map<String, ?> properties) {
        track(event, properties);
    }

    public void trackWithContext(Context context, String event, Map<String, ?> properties) {
        track(event, properties);
    }

    public void trackWithProperties(Context context, String event, Map<String, ?> properties) {
        track(event, properties);
    }

    public void trackClick(String event) {
        track(event, null);
    }

    public void logEvent(String event) {
        track(event, null);
    }

    public void onEvent(Context context, String event) {
        track(event, null);
    }

    /**
     * 页面浏览
     */
    public void trackPage(Context context, String page) {
        trackPage(context, page, null);
    }

    public void trackPage(Context context, String page, Map<String, ?> properties) {
        // Context is ignored here as well, and the page name is passed on unchanged.
        SensorsTracker.getInstance().trackViewScreen(page, copy(properties));
    }

    public void trackPageView(Context context, String page) {
        trackPage(context, page, null);
    }

    /**
     * Null gives an empty name; otherwise this is the simple class name, which is also empty for
     * an anonymous class.
     */
    public String getPageName(Class<?> page) {
        return page == null ? "" : page.getSimpleName();
    }
}
