/*
 * Collects the properties of one popup-view analytics event and sends it through SensorsTracker as
 * "PopupView". Callers set scene and viewScene first, then sceneId/sceneName and the owner in
 * either order. Each of those last two setters calls sendIfReady, which sends as soon as scene id,
 * scene name, owner id and owner name are all non-null, then sets the sent flag so later calls
 * send nothing. ExposureEvents reads the same fields through the getters to tag a view.
 */
package com.veltadex.fanta.feature.analytics.context;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * 1. 这里只有ReferrerTracker 的 scene 和 view_scene
 * 2. sceneId 和 sceneName
 * 3. owner
 * 三部分组成，这三部分用于支持弹窗的事件。
 * 注意，这里不再对参数的合法性进行判定。
 */
public final class PopupSceneTracker {

    /**
     * 分类：如 小讲、主要为当前页面的操作
     */
    private String scene;

    /**
     * 页面名称：如 付费Dialog、启动页等。
     */
    private String viewScene;

    private String sceneId;
    private String sceneName;

    private String ownerId;
    private String ownerName;


    /**
     * Set once the event goes out and never cleared, so one instance reports at most one PopupView
     * event.
     */
    private boolean sent = false;

    public PopupSceneTracker() {
    }

    /**
     * Only stores the values and does not call sendIfReady, so it must come before the call that
     * completes the other four fields, or the event goes out with scene and view_scene still null.
     */
    public void setScene(@NonNull String scene, @NonNull String viewScene) {
        this.scene = scene;
        this.viewScene = viewScene;
    }

    public void setSceneIdAndName(String sceneId, String sceneName) {
        this.sceneId = sceneId;
        this.sceneName = sceneName;

        sendIfReady();
    }

    /**
     * @param ownerId Integer
     * @param ownerName String
     */
    public void setOwner(Integer ownerId, String ownerName) {
        // A null id becomes "", which counts as set; ownerName is stored as given, so a null name
        // holds the event back. Example: setSceneIdAndName("12", "A") then setOwner(null, "B")
        // sends at once with owner_id "".
        this.ownerId = ownerId == null ? "" : String.valueOf(ownerId);
        this.ownerName = ownerName;

        sendIfReady();
    }


    /*
       Getters
     */

    public String getScene() {
        return scene;
    }

    public String getViewScene() {
        return viewScene;
    }

    public String getSceneId() {
        return sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    private void sendIfReady() {
        if (sent) {
            return;
        }

        // scene and viewScene are not part of this check.
        if (sceneId != null
                && sceneName != null
                && ownerId != null
                && ownerName != null
                ) {

            Map<String, Object> properties = new HashMap<String, Object>();
            properties.put("platform", "App");
            properties.put("userID", UserInfoHelper.getUserIdInteger());

            properties.put("scene",scene);
            properties.put("view_scene",viewScene);
            properties.put("scene_id", sceneId);
            properties.put("scene_name",sceneName);
            properties.put("owner_id",ownerId);
            properties.put("owner_name",ownerName);

            SensorsTracker.getInstance().track("PopupView", properties);

            sent = true;
        }
    }
}
