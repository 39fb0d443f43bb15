/*
 * Governs a once-a-day hint that points from a course to its going semester. shouldShowHint
 * requires an unsubscribed going semester with an id and a course id, then checks a per-course
 * timestamp in SharedPrefs. recordHintShown stores the current time under the same key, and
 * openUnsubscribedDetail opens the unsubscribed detail page for the going semester's id. Callers
 * need to call recordHintShown after showing the hint, or it passes the check again every time.
 */
package com.veltadex.fanta.feature.column.controller.util;

import android.text.TextUtils;

import com.veltadex.api.network.model.ColumnSeries;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.feature.column.view.fragment.UnsubscribedColumnDetailFragment;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;

public final class GoingSemesterHint {

    public static boolean shouldShowHint(Course semester) {
        if (null == semester) {
            return false;
        }
        ColumnSeries column = semester.getGoingSemester();
        if (null == column) {
            return false;
        }
        // A null subscribed flag counts as not subscribed, so the hint can still show.
        boolean subscribed = null != column.getIsSubscribed() && column.getIsSubscribed();
        String columnId = column.getId();
        if (subscribed || TextUtils.isEmpty(columnId)) {
            return false;
        }
        String semesterId = semester.getId();
        if (TextUtils.isEmpty(semesterId)) {
            return false;
        }
        long last = SharedPrefs.getInstance()
                .getLong("column_detail_going_semester_hint" + semesterId, 0);
        // A missing timestamp reads as 0, so a hint that was never shown passes. Otherwise more
        // than 86,400,000 ms must have passed; for example, a hint recorded 23 hours ago stays
        // hidden.
        return System.currentTimeMillis() - last > 24 * 60 * 60 * 1000;
    }

    public static void openUnsubscribedDetail(Course semester) {
        if (null == semester) {
            return;
        }
        ColumnSeries column = semester.getGoingSemester();
        if (null == column) {
            return;
        }
        boolean subscribed = null != column.getIsSubscribed() && column.getIsSubscribed();
        String columnId = column.getId();
        if (subscribed || TextUtils.isEmpty(columnId)) {
            return;
        }
        UnsubscribedColumnDetailFragment
                .newInstance(columnId, true, null, null, "社区首页")
                .postEventWithoutContext();
    }

    public static void recordHintShown(Course semester) {
        if (null == semester) {
            return;
        }
        String semesterId = semester.getId();
        if (TextUtils.isEmpty(semesterId)) {
            return;
        }
        SharedPrefs.getInstance().putLong("column_detail_going_semester_hint" + semesterId,
                System.currentTimeMillis());
    }
}
