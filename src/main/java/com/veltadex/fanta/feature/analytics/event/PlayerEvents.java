/*
 * Reports a "play" analytics event for a MediaItem from the global player. sendItemPlay reads the
 * item's source type and MediaIdInfo to choose the scene, scene id, owner id and their names.
 * sendPlayEvent then turns nulls into "" and sends the map through SensorsTracker. The public
 * entry points differ only in where the item and start position come from: a given item at 0, a
 * given item at a given position, or the item at the player's current index. The static source and
 * startMillis fields hold state that StopPlayEvents reads back when it reports the matching stop.
 */
package com.veltadex.fanta.feature.analytics.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaIdInfo;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PlayerEvents {

    /**
     * Static, so one value is shared by the whole process; StopPlayEvents compares it with an
     * item's description to decide whether startMillis applies. In this class only setSource
     * writes it.
     */
    private static String source;
    /**
     * Milliseconds; StopPlayEvents divides it by 1000 for start_second. trackCurrentPlay's local
     * variable of the same name leaves this field untouched.
     */
    private static long startMillis;

    private static void sendPlayEvent(@NonNull String scene,
                                      String viewScene,
                                      String sceneId,
                                      String sceneName,
                                      String ownerId,
                                      String ownerName,
                                      String contentId,
                                      String content,
                                      boolean isCached,
                                      float speed,
                                      long startSecond,
                                      String type) {

        // scene is the only string left unchecked; every other string becomes "" when null, so no
        // other property value is null.
        if (viewScene == null) {
            viewScene = "";
        }

        if (sceneId == null) {
            sceneId = "";
        }

        if (sceneName == null) {
            sceneName = "";
        }

        if (ownerId == null) {
            ownerId = "";
        }

        if (ownerName == null) {
            ownerName = "";
        }

        if (contentId == null) {
            contentId = "";
        }

        if (content == null) {
            content = "";
        }

        if (type == null) {
            type = "";
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("scene", scene);
        properties.put("view_scene", viewScene);
        properties.put("scene_id", sceneId);
        properties.put("scene_name", sceneName);
        properties.put("owner_id", ownerId);
        properties.put("owner_name", ownerName);
        properties.put("content_id", contentId);
        properties.put("content", content);
        properties.put("is_cached", isCached);
        properties.put("speed", speed);
        properties.put("start_second", startSecond);
        properties.put("type", type);

        SensorsTracker.getInstance().track("play", properties);
    }

    // 按条目的来源类型取场景信息后上报播放事件
    private static void sendItemPlay(@NonNull MediaItem item,
                                     long currentPosition,
                                     String scene,
                                     String viewScene) {
        String sourceType = item.getSourceType();
        String sceneId = null;
        String sceneName = null;
        String ownerId = null;
        String ownerName = null;

        MediaIdInfo mediaIdInfo = item.getMediaIdInfo();

        // Each recognised source type overwrites the caller's scene with a fixed label; for any
        // other type the ids and names stay null, go out as "", and scene keeps the value passed
        // in, which is null when called from trackResume.
        if ("headline".equals(sourceType)) {
            sceneId = mediaIdInfo.getHeadlineId();
            sceneName = mediaIdInfo.getHeadlineTitle();
            ownerId = mediaIdInfo.getHeadlineAccountId();
            ownerName = mediaIdInfo.getHeadlineAccountNickname();
            scene = "头条";

        } else if ("speech".equals(sourceType)
                || "speech_album".equals(sourceType)) {
            sceneId = mediaIdInfo.getSpeechId();
            sceneName = mediaIdInfo.getSpeechTitle();
            // The respondent id is not a String, so it is converted here; a null id stays null.
            ownerId = mediaIdInfo.getSpeechRespondentId() == null ? null : mediaIdInfo.getSpeechRespondentId().toString();
            ownerName = mediaIdInfo.getSpeechRespondentNickname();
            scene = "小讲";
        } else if ("column_article".equals(sourceType)
                || "column_lesson".equals(sourceType)) {
            sceneId = mediaIdInfo.getColumnId();
            sceneName = mediaIdInfo.getColumnName();
            ownerId = mediaIdInfo.getColumnAccountId();
            ownerName = mediaIdInfo.getColumnAccountNickname();
            scene = "社区";
        } else if ("course_lecture".equals(sourceType)) {
            sceneId = mediaIdInfo.getCourseId();
            sceneName = mediaIdInfo.getCourseName();
            ownerId = mediaIdInfo.getCourseAccountId();
            ownerName = mediaIdInfo.getCourseAccountNickname();
            scene = "精品课";
        }
        else if ("class_lesson".equals(sourceType)) {
            // Both class source types read the column fields of MediaIdInfo, like the column
            // types, and differ from them only in the scene label.
            sceneId = mediaIdInfo.getColumnId();
            sceneName = mediaIdInfo.getColumnName();
            ownerId = mediaIdInfo.getColumnAccountId();
            ownerName = mediaIdInfo.getColumnAccountNickname();
            scene = "小班";
        }
        else if ("class_article".equals(sourceType)) {
            sceneId = mediaIdInfo.getColumnId();
            sceneName = mediaIdInfo.getColumnName();
            ownerId = mediaIdInfo.getColumnAccountId();
            ownerName = mediaIdInfo.getColumnAccountNickname();
            scene = "小班";
        }

        // A completed item is reported as "video", any other as "voice".
        String type = item.isCompleted() ? "video" : "voice";
        // Integer division drops the fraction: a position of 65999 ms gives start_second 65.
        long startSecond = currentPosition / 1000;

        // content_id is the item's voice id and content is its cover URL; is_cached is true for a
        // local item, and speed is read from PlayerController at send time.
        sendPlayEvent(scene,
                viewScene,
                sceneId,
                sceneName,
                ownerId,
                ownerName,
                mediaIdInfo.getVoiceId(),
                item.getCoverUrl(),
                item.isLocal(),
                PlayerController.getInstance().getSpeed(),
                startSecond,
                type);
    }

    public static void trackItemPlay(@NonNull MediaItem mediaItem, String scene, String viewScene) {
        // A fresh play always reports start_second 0.
        sendItemPlay(mediaItem, 0L, scene, viewScene);
    }

    public static void trackResume(@NonNull MediaItem mediaItem, long currentPosition) {
        // Passes a null scene and the fixed view scene "续播"; the scene then comes only from a
        // recognised source type.
        sendItemPlay(mediaItem, currentPosition, null, "续播");
    }

    public static void trackCurrentPlay(String scene, String viewScene) {
        int currentIndex = PlayerController.getInstance().getCurrentIndex();
        int playlistSize = PlayerController.getInstance().getPlaylistSize();
        // The current position becomes start_second, so a play reported mid-item shows where it
        // began.
        long startMillis = PlayerController.getInstance().getCurrentPosition();

        // The index is checked against the controller's reported size and again against the list
        // it returns, since the two values come from separate calls; if either check fails or the
        // list is empty, nothing is sent.
        if (currentIndex < playlistSize) {
            List<MediaItem> playlist = PlayerController.getInstance().getPlaylist();
            if(!ListUtils.isEmpty(playlist)){
                if(currentIndex < playlist.size()){
                    MediaItem item = playlist.get(currentIndex);
                    sendItemPlay(item, startMillis, scene, viewScene);
                }
            }
        }
    }

    public static String getSource() {
        return source;
    }

    public static void setSource(String source) {
        PlayerEvents.source = source;
    }

    public static long getStartMillis() {
        return startMillis;
    }

    public static void setStartMillis(long startMillis) {
        PlayerEvents.startMillis = startMillis;
    }
}
