/*
 * Sends one "ask" analytics event through SensorsTracker, with every nullable String argument
 * replaced by "" before it goes into the map; only scene is taken as given.
 */
package com.veltadex.fanta.feature.analytics.event;

import android.support.annotation.NonNull;

import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.Map;

public final class AskEvents {

    public static void trackAsk(@NonNull String scene,
                                String ownerId,
                                String ownerName,
                                String category,
                                String subCategory,
                                int amountPaid,
                                String questionId,
                                String content,
                                boolean isAgain) {
        // The null checks keep every string property non-null; amountPaid and the two booleans are
        // primitives and need none.
        if (ownerId == null) {
            ownerId = "";
        }

        if (ownerName == null) {
            ownerName = "";
        }

        if (category == null) {
            category = "";
        }

        if (subCategory == null) {
            subCategory = "";
        }

        if (questionId == null) {
            questionId = "";
        }

        if (content == null) {
            content = "";
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("scene",scene);
        // userID comes from UserInfoHelper, not from the arguments, so the event carries whatever
        // user id that helper holds at call time.
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("owner_id", ownerId);
        properties.put("owner_name", ownerName);
        properties.put("category",category);

        properties.put("sub_category", subCategory);
        properties.put("amount_paid", amountPaid);
        properties.put("question_id",questionId);
        properties.put("content",content);
        properties.put("is_again",isAgain);

        SensorsTracker.getInstance().track("ask", properties);
    }
}
