/*
 * Compares the presenter gender with the exact, case-sensitive string "female", so a null or
 * differently cased gender also counts as not female.
 */
package com.veltadex.fanta.feature.column.controller.util;

import com.veltadex.api.network.model.Course;

public class GenderRestrictionUtil {
    /**
     * 主讲人性别不是女性（或课程为空）时返回真
     */
    public static boolean isNotFemaleUser(Course course) {
        if (course == null) {
            return true;
        }

        return !"female".equals(course.getPresenterGender());
    }
}
