/*
 * Paged list of categories, exposed through category-named accessors and a count.
 */
package com.veltadex.fanta.feature.goal.model.data;

import com.veltadex.api.goal.model.Category2;
import com.veltadex.fanta.common.model.paging.DataList;

import java.util.List;

/**
 * Description:计算目标cat个数的全局数组
 */
public final class GoalCounter extends DataList<Category2> {

    public List<Category2> getCategories() {
        return getItems();
    }

    public void setCategories(List<Category2> categories) {
        setItems(categories);
    }

    public int getGoalCount() {
        // Counts every entry, nulls included; any exception, such as from a null item list, yields
        // 0.
        try {
            return getItems().size();
        } catch (Exception e) {
            return 0;
        }
    }
}
