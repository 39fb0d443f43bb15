/*
 * Sends an "answer" analytics event through SensorsTracker for the current user. Owner id and name
 * come from UserInfoHelper, and the category list comes from the stored account's tags.
 * trackAnswer builds the property map, and joinCategoryNames supplies the comma-joined tag names.
 */
package com.veltadex.fanta.feature.analytics.event;

import android.support.annotation.NonNull;

import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.request.UserInfoHelper;
import com.veltadex.third.sensorsanalytics.SensorsTracker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AnswerEvents {

    public static void trackAnswer(@NonNull String scene,
                                   int amountPaid,
                                   String questionId,
                                   String content,
                                   boolean isAgain,
                                   boolean isExpired) {
        String category = joinCategoryNames();
        // sub_category always goes out as "".
        String subCategory = "";

        if (questionId == null) {
            questionId = "";
        }

        if (content == null) {
            content = "";
        }

        Map<String, Object> properties = new HashMap<String, Object>();
        properties.put("platform", "App");
        properties.put("scene", scene);
        properties.put("userID", UserInfoHelper.getUserIdInteger());
        properties.put("owner_id", UserInfoHelper.getUserIdString());
        properties.put("owner_name", UserInfoHelper.getUserSignature());
        properties.put("category", category);

        properties.put("sub_category", subCategory);
        properties.put("amount_paid", amountPaid);
        properties.put("question_id",questionId);
        properties.put("content",content);
        properties.put("is_again",isAgain);
        properties.put("is_expired",isExpired);

        SensorsTracker.getInstance().track("answer", properties);
    }

    /**
     * Joins tag names with commas and no trailing separator: tags A, B, C give "A,B,C"; an empty
     * list gives "".
     */
    private static String joinCategoryNames() {
        String names = "";
        // A failure before the first name, such as while reading the account or its tags, leaves
        // the result "".
        try {
            List<Tag> categories = AccountManager.getInstance().getAccount().getTags();

            for (int i = 0; i < categories.size(); i++) {
                Tag category = categories.get(i);
                names += category.getName();
                if (i < categories.size() - 1) {
                    names += ",";
                }
            }
        } catch (Exception e) {
            // 出错时返回已拼接的部分
        }
        return names;
    }
}
