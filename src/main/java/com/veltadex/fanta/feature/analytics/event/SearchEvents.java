/*
 * Sends a "searchSubmit" analytics event through SensorsTracker for a keyword search, skipping any
 * keyword that is null, empty or blank after trimming.
 */
package com.veltadex.fanta.feature.analytics.event;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

public final class SearchEvents {

    public static void trackSearchSubmit(@NonNull String scene,
                                         String sceneId,
                                         String sceneName,
                                         String keyword,
                                         boolean isPopular,
                                         boolean isHistory) {
        // Defaulted before the keyword checks, but used only if the keyword passes them.
        if (sceneId == null) {
            sceneId = "";
        }

        if (sceneName == null) {
            sceneName = "";
        }

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // Trimming before the second check drops all-whitespace input: "   " becomes "" and
        // returns, while " java " is sent as "java".
        keyword = keyword.trim();

        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("scene", scene);
        properties.put("scene_id", sceneId);
        properties.put("scene_name",sceneName);
        properties.put("keyword",keyword);
        properties.put("is_popular",isPopular);
        properties.put("is_history",isHistory);

        SensorsTracker.getInstance().track("searchSubmit", properties);
    }
}
