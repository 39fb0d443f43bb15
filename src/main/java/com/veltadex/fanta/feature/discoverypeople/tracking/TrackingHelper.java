/*
 * Two static methods take an event name, page names and a position, and in the detailed form
 * charge, object and source details as well; both bodies are empty, so calls have no effect.
 */
package com.veltadex.fanta.feature.discoverypeople.tracking;

import com.veltadex.api.model6.QuestionDetail;

public final class TrackingHelper {

    public static void trackEvent(
        QuestionDetail questionDetail,
        String eventName,
        String pageName,
        String eventPage,
        int indexPosition) {

    }

    public static void trackEventDetailed(
        String eventName,
        String pageName,
        Boolean isEventFree,
        String eventChargeType,
        String eventObjectType,
        Integer eventObjectId,
        String eventSourcePage,
        String eventSource,
        String targetUrl,
        int positionIndex
        ) {

    }

}
