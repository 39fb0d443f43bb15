/*
 * Decides when a column shows its goal entry, goal prompt and goal-finished state, and opens the
 * matching goal page. Two per-column preference flags, each true by default, keep the prompt and
 * the finished state showing until showGoalPage has been used for them.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.GoalProgress;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.column.view.fragment.CourseGoalProgressFragment;
import com.veltadex.fanta.feature.column.view.fragment.CreateColumnFlagFragment;
import com.veltadex.fanta.feature.column.view.fragment.ShareColumnFlagFragment;

public class CourseGoalHelper {

    public static boolean shouldShowGoalEntry(Course column, int permission) {
        return column != null
                && BooleanUtils.valueOrFalse(column.getIsAllowGoal())
                && permission > 0;
    }

    /**
     * The prompt needs goals allowed, a positive permission and no created goal; once showGoalPage
     * opens the create page it clears column_course_goal_<id>, so the prompt stops showing.
     */
    public static boolean shouldShowCourseGoal(Course column, int permission) {
        if (column == null) {
            return false;
        }
        final GoalProgress goal = column.getGoal();
        return BooleanUtils.valueOrFalse(column.getIsAllowGoal())
                && permission > 0
                && (goal == null || goal.getId() == null)
                && SharedPrefs.getInstance().getBoolean("column_course_goal_" + column.getId(), true);
    }

    public static boolean isGoalFinished(Course column) {
        if (column == null) {
            return false;
        }
        final GoalProgress goal = column.getGoal();
        if (goal == null) {
            return false;
        }
        final Integer progress = goal.getProgress();
        // Example: progress 100 with a share type set and the flag unset returns true; after
        // showGoalPage clears column_course_goal_finished_<id> it returns false. A null progress
        // returns false.
        return progress != null && BooleanUtils.valueOrFalse(column.getIsAllowGoal())
                && progress >= 100
                && goal.getShareType() != null
                && SharedPrefs.getInstance().getBoolean("column_course_goal_finished_" + column.getId(), true);
    }

    public static void showGoalPage(Course column) {
        if (column == null) {
            return;
        }
        final GoalProgress goal = column.getGoal();
        final String columnId = column.getId();
        // A goal without an id counts as not created and opens the create page; a goal with an id
        // but no share type opens the share page; otherwise the progress page opens.
        if (goal == null || goal.getId() == null) {
            SharedPrefs.getInstance().putBoolean("column_course_goal_" + columnId, false);
            CreateColumnFlagFragment.newInstance(column.getId()).postEventWithoutContext();
        } else if (goal.getShareType() == null) {
            ShareColumnFlagFragment.newInstance(goal.getId(), null).postEventWithoutContext();
        } else {
            if (isGoalFinished(column)) {
                SharedPrefs.getInstance().putBoolean("column_course_goal_finished_" + columnId, false);
            }
            CourseGoalProgressFragment.newInstance(goal.getId()).postEventWithoutContext();
        }
    }
}
