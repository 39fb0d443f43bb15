/*
 * Talent rank rows showing each TalentItem's name. It replaces and appends through RankTextAdapter
 * and keeps the last selected category id for callers.
 */
package com.veltadex.fanta.feature.ranklist.adapter;

import com.veltadex.api.ranking.model.TalentItem;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;

import java.util.List;

/**
 * Talent rank rows.
 */
public class TalentAdapter extends RankTextAdapter<TalentItem> {

    private int categoryId;

    public void setData(List<TalentItem> talents) {
        replace(talents);
    }

    public void addData(List<TalentItem> talents) {
        append(talents);
    }

    public void onCategorySelected(CategorySelectedEvent event) {
        // Only a selected-category event updates the id and redraws; null and deselect events
        // leave both unchanged.
        if (event != null && event.isSelected()) {
            categoryId = event.getId();
            notifyDataSetChanged();
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    String textOf(TalentItem item) {
        return item.getName();
    }
}
