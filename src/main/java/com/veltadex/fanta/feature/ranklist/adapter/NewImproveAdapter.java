/*
 * Rank list adapter for improving items. Through RankTextAdapter it shows each RankItem's name,
 * and it keeps the id of the last selected category.
 */
package com.veltadex.fanta.feature.ranklist.adapter;

import com.veltadex.api.ranking.model.RankItem;
import com.veltadex.fanta.common.model.event.CategorySelectedEvent;

import java.util.List;

/**
 * Improving rank rows.
 */
public class NewImproveAdapter extends RankTextAdapter<RankItem> {

    private int categoryId;

    public void setData(List<RankItem> rankItems) {
        replace(rankItems);
    }

    public void onCategorySelected(CategorySelectedEvent event) {
        // Null and deselect events are ignored, so the previous category id stays in place.
        if (event != null && event.isSelected()) {
            categoryId = event.getId();
            notifyDataSetChanged();
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    @Override
    String textOf(RankItem item) {
        return item.getName();
    }
}
