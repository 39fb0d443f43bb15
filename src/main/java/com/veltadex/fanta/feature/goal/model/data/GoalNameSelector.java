/*
 * Paged goal list that can mark one goal joined locally.
 */
package com.veltadex.fanta.feature.goal.model.data;

import android.text.TextUtils;

import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

public final class GoalNameSelector extends DataList<Goal> {

    public void setGoalJoined(String goalName, boolean isSelect) {
        List<Goal> goals = getItems();
        // The goalName argument is compared with each goal's id; only the first match changes, and
        // TextUtils.equals treats two nulls as equal.
        for (int i = 0; i < goals.size(); i++) {
            Goal goal = goals.get(i);
            if (goal != null && TextUtils.equals(goalName, goal.getGoalId())) {
                goal.setParticipant(isSelect);
                break;
            }
        }
    }

    public void setGoals(List<Goal> goals) {
        setItems(goals);
    }
}
