/*
 * Reports a "stopPlay" analytics event for the item at the global player's current index, in whole
 * seconds. It carries where playback started and stopped and the item's total length. sendItemStop
 * picks scene, ids and names by source type, the same way PlayerEvents does for play, and
 * sendStopPlay turns nulls into "" and sends the map. The start position comes from the static
 * source and startMillis kept in PlayerEvents, so PlayerEvents.setSource and setStartMillis must
 * have been called for this item before the stop is reported; otherwise start_second is 0.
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

public final class StopPlayEvents {

    private static void sendStopPlay(@NonNull String scene,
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
                                     long stopSecond,
                                     long totalLength,
                                     String type) {
        // Same defaults as the play builder, with stop_second and total_length added; scene is the
        // only string not defaulted.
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
        properties.put("stop_second", stopSecond);
        properties.put("total_length", totalLength);
        properties.put("type", type);

        SensorsTracker.getInstance().track("stopPlay", properties);
    }

    private static void sendItemStop(@NonNull MediaItem item,
                                     long currentPosition,
                                     long totalPosition,
                                     String scene,
                                     String viewScene) {
        String sourceType = item.getSourceType();
        String sceneId = null;
        String sceneName = null;
        String ownerId = null;
        String ownerName = null;

        MediaIdInfo mediaIdInfo = item.getMediaIdInfo();

        // Recognised types replace scene with a fixed label; other types leave ids and names null,
        // sent as "", and keep the scene passed in, which is null when called from
        // trackResumeStop.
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
            // The respondent id is converted to text; null stays null.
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
            // class_lesson and class_article read the column fields and get the same scene label.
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

        // Completed items report "video", the rest "voice", as in PlayerEvents.
        String type = item.isCompleted() ? "video" : "voice";
        // source is whatever PlayerEvents.setSource last stored; the comparison calls equals on
        // the description, so a null source never matches and gives a start of 0.
        String source = PlayerEvents.getSource();
        // 只有当前条目与记录的起播条目一致时，才使用记录的起播位置
        long startPlayMillis = item.getDescription().equals(source) ? PlayerEvents.getStartMillis() : 0;
        // Example: a matching source with startMillis 12500 gives start_second 12; position 95400
        // and duration 300000 give stop_second 95 and total_length 300.
        long startSecond = startPlayMillis / 1000;
        long stopSecond = currentPosition / 1000;
        long totalLength = totalPosition / 1000;

        sendStopPlay(scene,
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
                stopSecond,
                totalLength,
                type);
    }


    public static void trackResumeStop() {
        // A resumed stop uses a null scene and the fixed view scene "续播", matching
        // PlayerEvents.trackResume.
        trackCurrentStop(null, "续播");
    }


    public static void trackCurrentStop(String scene, String viewScene) {
        int currentIndex = PlayerController.getInstance().getCurrentIndex();
        int playlistSize = PlayerController.getInstance().getPlaylistSize();
        long currentPosition = PlayerController.getInstance().getCurrentPosition();
        // Position and duration are read in milliseconds before the index checks and divided by
        // 1000 in sendItemStop.
        long totalPosition = PlayerController.getInstance().getDuration();

        // Checked against both the reported size and the returned list; if either check fails or
        // the list is empty, no event is sent.
        if (currentIndex < playlistSize) {
            List<MediaItem> playlist = PlayerController.getInstance().getPlaylist();

            if(!ListUtils.isEmpty(playlist)){
                if(currentIndex < playlist.size()){
                    MediaItem item = playlist.get(currentIndex);
                    sendItemStop(item, currentPosition, totalPosition, scene, viewScene);
                }
            }
        }
    }
}
