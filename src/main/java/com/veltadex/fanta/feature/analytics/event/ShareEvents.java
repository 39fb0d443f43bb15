/*
 * Sends share analytics events through SensorsTracker. trackShareSucceed reports a completed share
 * with its scene, origin page and target, and its six-argument overload sends an empty content id.
 * track reports what was shared, with every field defaulted to "".
 */
package com.veltadex.fanta.feature.analytics.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

public final class ShareEvents {

    public static void trackShareSucceed(@NonNull String scene,
                                         @NonNull String pageFrom,
                                         String sceneId,
                                         String sceneName,
                                         @NonNull String forward,
                                         String content) {
        // Supplies "" as contentId, so content_id is non-null on this path.
        trackShareSucceed(scene, pageFrom, sceneId, sceneName, forward, "", content);
    }

    public static void trackShareSucceed(@NonNull String scene,
                                         @NonNull String pageFrom,
                                         String sceneId,
                                         String sceneName,
                                         @NonNull String forward,
                                         String contentId,
                                         String content) {
        // Only sceneId, sceneName and content are defaulted; contentId is put as given, and scene,
        // pageFrom and forward are expected non-null.
        if (sceneId == null) {
            sceneId = "";
        }

        if (sceneName == null) {
            sceneName = "";
        }

        if (content == null) {
            content = "";
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("scene", scene);
        properties.put("page_from", pageFrom);
        properties.put("scene_id", sceneId);
        properties.put("scene_name", sceneName);
        properties.put("forward", forward);
        properties.put("content_id", contentId);
        properties.put("content", content);

        SensorsTracker.getInstance().track("shareSucceed", properties);
    }

    /**
     * 分享内容统计：null 按 "" 发送
     */
    public static void track(String title, String url, String imageUrl, String content, String channel, String audioUrl) {
        // The keys differ from trackShareSucceed's and the event name is "share", so the two
        // events share only the platform, userID and content keys.
        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("title", title == null ? "" : title);
        properties.put("url", url == null ? "" : url);
        properties.put("image_url", imageUrl == null ? "" : imageUrl);
        properties.put("content", content == null ? "" : content);
        properties.put("channel", channel == null ? "" : channel);
        properties.put("audio_url", audioUrl == null ? "" : audioUrl);

        SensorsTracker.getInstance().track("share", properties);
    }
}
