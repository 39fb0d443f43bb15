/*
 * Copies page context from a ReferrerTracker or PopupSceneTracker into a property map and binds it
 * to a View. Each builder returns without a call when the view, the tracker or any of the
 * tracker's id and name fields is null. Each builder merges an optional extra map last. The
 * trackers' sent flags play no part, so a view can be tagged before or after the page event goes
 * out.
 */
package com.veltadex.fanta.feature.analytics.event;

import android.view.View;

import com.veltadex.fanta.feature.analytics.context.PopupSceneTracker;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

/**
 * These methods attach properties to a view through setViewProperties instead of sending an event
 * with track.
 */
public final class ExposureEvents {

    public static void trackRaw(View view, Map<String, Object> pairs){
        // The map goes to SensorsTracker unchanged, with no platform or userID added.
        SensorsTracker.getInstance().setViewProperties(view,pairs);
    }

    public static void trackView(View view, ReferrerTracker referrerTracker) {
    	trackView(view, referrerTracker, null);
    }
    
    /**
     * 同 trackView
     */
    public static void bindTracker(View view, ReferrerTracker referrerTracker) {
        trackView(view, referrerTracker);
    }

    public static void trackView(View view, ReferrerTracker referrerTracker, Map<String, Object> coachMap) {
        // The same six fields gate ReferrerTracker's own send, so any tracker whose event could go
        // out can also tag a view; scene and viewScene are not checked.
        if (view == null
                || referrerTracker == null
                || referrerTracker.getSceneId()==null
                || referrerTracker.getSceneName()==null
                || referrerTracker.getOwnerId()==null
                || referrerTracker.getOwnerName()==null
                || referrerTracker.getContentId()==null
                || referrerTracker.getContent()==null
                ) {
            return;
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());

        // from_parent_category is not among the properties here, although ReferrerTracker's own
        // event carries it.
        properties.put("from", referrerTracker.getFrom());
        properties.put("from_order", referrerTracker.getFromOrder());

        properties.put("from_category", referrerTracker.getFromCategory());
        properties.put("scene",referrerTracker.getScene());
        properties.put("view_scene",referrerTracker.getViewScene());
        properties.put("scene_id", referrerTracker.getSceneId());
        properties.put("scene_name",referrerTracker.getSceneName());
        properties.put("owner_id",referrerTracker.getOwnerId());
        properties.put("owner_name",referrerTracker.getOwnerName());


        properties.put("content_id",referrerTracker.getContentId());
        properties.put("content",referrerTracker.getContent());

        // Merged last, so an entry here replaces a built-in key of the same name; a coachMap
        // holding "scene", for example, overrides the tracker's scene.
        if(coachMap != null && coachMap.size() > 0){
            properties.putAll(coachMap);
        }

        SensorsTracker.getInstance().setViewProperties(view,properties);

    }

    public static void trackPopupView(View view, PopupSceneTracker popupSceneTracker, Map<String, Object> coachMap) {
        // Checks the four fields that PopupSceneTracker checks before sending; scene and viewScene
        // may be null.
        if (view == null
                || popupSceneTracker == null
                || popupSceneTracker.getSceneId()==null
                || popupSceneTracker.getSceneName()==null
                || popupSceneTracker.getOwnerId()==null
                || popupSceneTracker.getOwnerName()==null
                ) {
            return;
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("userID", UserInfoHelper.getUserIdInteger());

        properties.put("scene",popupSceneTracker.getScene());
        properties.put("view_scene",popupSceneTracker.getViewScene());
        properties.put("scene_id", popupSceneTracker.getSceneId());
        properties.put("scene_name",popupSceneTracker.getSceneName());
        properties.put("owner_id",popupSceneTracker.getOwnerId());
        properties.put("owner_name",popupSceneTracker.getOwnerName());


        if(coachMap != null && coachMap.size() > 0){
            properties.putAll(coachMap);
        }

        SensorsTracker.getInstance().setViewProperties(view,properties);

    }

}
