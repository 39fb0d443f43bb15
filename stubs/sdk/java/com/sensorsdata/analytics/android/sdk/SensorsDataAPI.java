// Stand-in for the SensorsData analytics SDK's com.sensorsdata.analytics.android.sdk.SensorsDataAPI:
// events are accepted and dropped; nothing is sent.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.List;

public class SensorsDataAPI {

    public enum DebugMode {
        DEBUG_OFF,
        DEBUG_ONLY,
        DEBUG_AND_TRACK
    }

    public enum AutoTrackEventType {
        APP_START,
        APP_END,
        APP_CLICK,
        APP_VIEW_SCREEN
    }

    public static final class NetworkType {
        public static final int TYPE_NONE = 0;
        public static final int TYPE_2G = 1;
        public static final int TYPE_3G = 1 << 1;
        public static final int TYPE_4G = 1 << 2;
        public static final int TYPE_WIFI = 1 << 3;
        public static final int TYPE_ALL = 0xFF;

        private NetworkType() {
        }
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();

    private String loginId;

    /**
     * Every overload returns the same instance and ignores its arguments, so the server URL and
     * debug mode configure nothing, unlike the SDK.
     */
    public static SensorsDataAPI sharedInstance(Context context, String serverUrl, String configureUrl, DebugMode debugMode) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void setFlushNetworkPolicy(int networkType) {
    }

    public void enableAutoTrack(List<AutoTrackEventType> eventTypeList) {
    }

    public void login(String loginId) {
        this.loginId = loginId;
    }

    public void trackInstallation(String eventName, JSONObject properties) {
    }

    public void trackViewScreen(String url, JSONObject properties) {
    }

    public void track(String eventName) {
    }

    public void track(String eventName, JSONObject properties) {
    }

    public void setViewProperties(View view, JSONObject properties) {
    }

    public void showUpWebView(WebView webView, boolean isSupportJellyBean, JSONObject properties) {
    }

    public void flush() {
    }
}
