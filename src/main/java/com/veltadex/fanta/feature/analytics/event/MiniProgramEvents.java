/*
 * Sends a "clickMP" analytics event through SensorsTracker with a fixed utm_source, the caller's
 * campaign name and the user id from UserInfoHelper.
 */
package com.veltadex.fanta.feature.analytics.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

public final class MiniProgramEvents {

    public static void trackClick(@NonNull String utmCampaign) {
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("utm_source", "fenda_app");
        properties.put("utm_campaign",utmCampaign);

        SensorsTracker.getInstance().track("clickMP", properties);
    }
}
