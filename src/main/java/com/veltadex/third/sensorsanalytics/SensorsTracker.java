/*
 * Wraps the Sensors Analytics SDK behind a lazily created singleton that holds the passed context
 * weakly. init sets up the SDK, records an install event, sets the flush network policy and turns
 * on automatic tracking, in that order. Every other public method reads the stored context and
 * quietly does nothing when init has not run or the context has been collected. Event, screen and
 * view property maps are all filtered the same way before reaching the SDK: keys must be
 * identifier-like, null values are dropped, and values other than the five boxed primitives are
 * sent as strings.
 */
package com.veltadex.third.sensorsanalytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class SensorsTracker {

    /**
     * Weak so this process-wide singleton does not keep the context alive; null until init runs.
     */
    private WeakReference<Context> contextRef;

    private SensorsTracker() {
    }

    /**
     * Holder idiom: the instance is built on the first call, and class initialization makes that
     * thread-safe.
     */
    public static SensorsTracker getInstance() {
        return SensorsHolder.instance;
    }

    public void init(@NonNull Context context, String serverUrl, String configureUrl, String channel, boolean debug) {
        contextRef = new WeakReference<>(context);
        if (debug) {
            // Debug builds both send events and run the SDK's debug mode. This configuring call
            // comes first because the steps below reach the SDK through the one-argument
            // sharedInstance.
            SensorsDataAPI.sharedInstance(context, serverUrl, configureUrl,
                    SensorsDataAPI.DebugMode.DEBUG_AND_TRACK);
        } else {
            SensorsDataAPI.sharedInstance(context, serverUrl, configureUrl,
                    SensorsDataAPI.DebugMode.DEBUG_OFF);
        }
        // These run only after the SDK is configured, and each fetches the context through the
        // weak reference set above.
        trackAppInstall(channel);
        configureFlushPolicy();
        enableAutoTrackEvents();
    }

    private Context getContext() {
        // Null both before init and after the context is garbage collected; every caller treats
        // either case as "do nothing".
        return contextRef == null ? null : contextRef.get();
    }

    private void configureFlushPolicy() {
        Context context = getContext();
        if (context != null) {
            // ORs the three network flags into one mask, so queued events may be sent on any of
            // these networks.
            SensorsDataAPI.sharedInstance(context).setFlushNetworkPolicy(SensorsDataAPI.NetworkType.TYPE_3G |
                    SensorsDataAPI.NetworkType.TYPE_4G | SensorsDataAPI.NetworkType.TYPE_WIFI);
        }
    }

    private void trackAppInstall(String channel) {
        Context context = getContext();
        if (context != null) {
            try {
                JSONObject properties = new JSONObject();
                properties.put("channel", channel);
                properties.put("FirstUseTime", new Date());
                // A JSONException while building the properties skips the install event
                // altogether.
                SensorsDataAPI.sharedInstance(context).trackInstallation("AppInstall",
                        properties);
            } catch (JSONException ignored) {
            }
        }
    }

    private void enableAutoTrackEvents() {
        Context context = getContext();
        if (context != null) {
            List<SensorsDataAPI.AutoTrackEventType> eventTypes = new ArrayList<>();
            eventTypes.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypes.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypes.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypes.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance(context).enableAutoTrack(eventTypes);
        }
    }

    public void login(String account) {
        // A null or empty account is ignored rather than passed to the SDK.
        if (TextUtils.isEmpty(account)) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            SensorsDataAPI.sharedInstance(context).login(account);
        }
    }

    private boolean isValidName(String name) {
        // Accepts a letter or underscore followed by letters, digits or underscores: "page_view"
        // and "_id" pass, while "1st", "page-view", "" and null fail.
        return name != null && name.matches("^[a-zA-Z_][a-zA-Z0-9_]*$");
    }

    public void trackViewScreen(String url, Map<String, Object> properties) {
        Context context = getContext();
        if (context != null) {
            // Stays null when no map is given, so the SDK then receives a null property object.
            JSONObject jsonObject = null;
            try {
                if (properties != null) {
                    jsonObject = new JSONObject();
                    Set<String> keys = properties.keySet();
                    for (String key : keys) {
                        if (isValidName(key)) {
                            Object value = properties.get(key);
                            if (value != null) {
                                // These five boxed types are stored as they are; anything else,
                                // say a Short 5 or a Date, is stored as its toString text. Invalid
                                // keys and null values are skipped without notice.
                                if (value instanceof Boolean
                                        || value instanceof Integer
                                        || value instanceof Long
                                        || value instanceof Float
                                        || value instanceof Double) {
                                    jsonObject.put(key, value);
                                } else {
                                    jsonObject.put(key, value.toString());
                                }
                            }
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
            // Outside the try, so if a put throws partway, for example on a Double.NaN value, the
            // screen is still tracked with whatever keys were added before that point.
            SensorsDataAPI.sharedInstance(context).trackViewScreen(url, jsonObject);
        }
    }

    public void track(final String event, Map<String, Object> properties) {
        // An invalid event name drops the call before any SDK work.
        if (!isValidName(event)) {
            return;
        }
        Context context = getContext();
        if (context != null) {
            if (properties == null) {
                // A null map sends the event with no properties.
                SensorsDataAPI.sharedInstance(context).track(event);
            } else {
                try {
                    JSONObject jsonObject = new JSONObject();
                    Set<String> keys = properties.keySet();
                    for (String key : keys) {
                        if (isValidName(key)) {
                            Object value = properties.get(key);
                            if (value != null) {
                                if (value instanceof Boolean
                                        || value instanceof Integer
                                        || value instanceof Long
                                        || value instanceof Float
                                        || value instanceof Double) {
                                    jsonObject.put(key, value);
                                } else {
                                    jsonObject.put(key, value.toString());
                                }
                            }
                        }
                    }
                    // Inside the try, so unlike trackViewScreen a failing put such as a NaN value
                    // discards the whole event.
                    SensorsDataAPI.sharedInstance(context).track(event, jsonObject);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    public void setViewProperties(View view, Map<String, Object> properties) {
        // Both the view and the map are required; otherwise nothing is attached.
        if (view != null && properties != null) {
            Context context = getContext();
            if (context != null) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    Set<String> keys = properties.keySet();
                    for (String key : keys) {
                        if (isValidName(key)) {
                            Object value = properties.get(key);
                            if (value != null) {
                                if (value instanceof Boolean
                                        || value instanceof Integer
                                        || value instanceof Long
                                        || value instanceof Float
                                        || value instanceof Double) {
                                    jsonObject.put(key, value);
                                } else {
                                    jsonObject.put(key, value.toString());
                                }
                            }
                        }
                    }
                    // Same filtering as track; a failing put means no properties are attached to
                    // the view.
                    SensorsDataAPI.sharedInstance(context).setViewProperties(view, jsonObject);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    public void flush(boolean flush) {
        // The flag gates the call: false does nothing, true asks the SDK to send its queued events
        // now.
        if (flush) {
            Context context = getContext();
            if (context != null) {
                SensorsDataAPI.sharedInstance(context).flush();
            }
        }
    }

    private static final class SensorsHolder {
        private static final SensorsTracker instance = new SensorsTracker();
    }
}
