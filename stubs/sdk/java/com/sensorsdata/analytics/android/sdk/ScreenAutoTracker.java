// Stand-in for the SensorsData analytics SDK's com.sensorsdata.analytics.android.sdk.ScreenAutoTracker.
package com.sensorsdata.analytics.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface ScreenAutoTracker {

    String getScreenUrl();

    JSONObject getTrackProperties() throws JSONException;
}
