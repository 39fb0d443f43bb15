/*
 * Paged list of goals that also carries the selected position and a one-shot animation flag, both
 * mapped by Gson to their JSON names. A goal can be marked joined locally by id, and looked up by
 * id to get its index among the non-null entries. setGoals, setSelectedIndex and setDataChanged
 * only forward to setItems, setCurrentItemPosition and setNeedAnimation.
 */
package com.veltadex.fanta.feature.goal.model.data;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

/**
 * Description:    发现目标全局数据类
 */
public final class GoalCardList extends DataList<Goal> {

    @SerializedName("current_item_position")
    private int currentItemPosition;//当前选中的列表位置

    @SerializedName("is_need_animation")
    private boolean needAnimation;     //是否需要动画

    public void setCurrentItemPosition(int currentItemPosition) {
        this.currentItemPosition = currentItemPosition;
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setNeedAnimation(boolean needAnimation) {
        this.needAnimation = needAnimation;
    }

    public boolean isNeedAnimation() {
        return needAnimation;
    }

    /**
     * 设置目标已选中的状态
     * 遍历原有数据，找到目标所在位置，设置为已选中状态（不通过网络请求，在本地进行状态更新）
     * @param goalId 目标ID
     * @param isSelected 是否选中
     */
    public void setGoalJoined(@NonNull String goalId, boolean isSelected) {
        // Changes the Goal objects held in this list, so any adapter that builds from the same
        // list sees the new state after its refresh.
        List<Goal> goals = getItems();
        if (!ListUtils.isEmpty(goals)) {
            //遍历全局数据，找到对应目标的位置，设置状态
            for(Goal g : goals) {
                // Null entries are skipped, and the break means only the first goal with a
                // matching id changes.
                if (g != null && goalId.equals(g.getGoalId())) {
                    g.setParticipant(isSelected);
                    break;
                }
            }
        }
    }

    /**
     * 找到某个目标所在的位置
     * @param goalId   目标ID
     * @return         目标所在的位置（若找不到，返回非空目标的个数；goalId为null或列表为空时为0）
     */
    public int indexOfGoal(String goalId) {
        // Counts only non-null goals, so null gaps do not shift the result: in [A, null, B], B
        // gives 1 and a missing id gives 2.
        int index = 0;
        if (goalId == null) {
            return index;
        }
        List<Goal> items = getItems();
        if (!ListUtils.isEmpty(items)) {
            for (Goal goal : items) {
                if (goal != null) {
                    if (goalId.equals(goal.getGoalId())) {
                        return index;
                    }
                    index ++;
                }
            }
        }
        return index;
    }

    public void setGoals(List<Goal> goals) {
        setItems(goals);
    }

    public void setSelectedIndex(int selectedIndex) {
        setCurrentItemPosition(selectedIndex);
    }

    public void setDataChanged(boolean dataChanged) {
        setNeedAnimation(dataChanged);
    }

    @Override
    public void clear() {
        super.clear();
        // Resets the selected position with the items; needAnimation keeps its value.
        currentItemPosition = 0;
    }
}
