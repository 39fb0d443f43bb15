/*
 * Decides whether the current user may use a column: the column must be marked done, and the user
 * must be its presenter, a guest, or hold the given account permission.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import com.veltadex.a.o.model.CourseLesson;
import com.veltadex.api.network.model.Course;
import com.veltadex.fanta.feature.common.storage.AccountManager;

public final class ColumnAccessChecker {

    private CourseLesson course;
    private Course column;

    public void setData(CourseLesson course, Course column) {
        this.course = course;
        this.column = column;
    }

    public boolean isReady() {
        // Any exception while reading the status, such as a missing column or status, counts as
        // not ready.
        try {
            return column.getStatus().getDone();
        } catch (Exception e) {
            return false;
        }
    }

    public boolean hasAccess(int permission) {
        boolean hasAccess = false;
        try {
            if (!isReady()) {
                return false;
            }
            hasAccess = column.getIsPresenter() ||
                    column.getIsGuest() ||
                    AccountManager.getInstance().checkPermission(permission);
        } catch (Exception e) {
        }
        return hasAccess;
    }
}
