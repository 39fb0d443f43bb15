/*
 * Supplies a grid of child categories with a fixed column count. It pads the last row with blank
 * cells and, while collapsed, caps the grid at two rows. setItems copies the given tags into its
 * own list and redraws. setExpanded only flips the flag, so callers must notify the adapter
 * themselves for the new count to show.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.ChildCategoryViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 子分类适配器
 */

public final class ChildCategoryAdapter extends RecyclerView.Adapter<ChildCategoryViewHolder> {

    /** 列数 */
    private final int spanCount;

    /** 是否展开子分类列表 */
    private boolean expanded;

    /** 子分类 */
    private final List<Tag> items;

    public ChildCategoryAdapter(int spanCount) {
        this.spanCount = spanCount;
        this.expanded = false;
        this.items = new ArrayList<>();
    }

    public int getSpanCount() {
        return spanCount;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * 设置数据项列表
     */
    public void setItems(final List<Tag> items) {
        // Copying into an owned list means later changes to the caller's list don't reach the
        // grid; null becomes an empty grid.
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // 提取子项目数量
        int count = items.size();
        if (expanded) {
            // 展开模式时补齐 item，使最后一行填满
            int leftCount = count % spanCount;
            if (leftCount != 0) {
                // 补齐的数量为 item 的列数减去余下的子项目数量
                count += spanCount - leftCount;
            }
        } else {
            // 限制最多显示两行子分类
            int maxVisibleItemCount = spanCount * 2;
            // Collapsed with 4 columns the cap is 8: 5 tags are padded to 8, while 10 tags are cut
            // to 8 and need no blanks.
            if (count <= maxVisibleItemCount) {
                // 只需检查补齐，然后显示所有项目
                int leftCount = count % spanCount;
                if (leftCount != 0) {
                    // 补齐的数量为 item 的列数减去余下的子项目数量
                    count += spanCount - leftCount;
                }
            } else {
                // 显示最多两行子项目
                count = maxVisibleItemCount;
            }
        }

        return count;
    }

    @NonNull
    @Override
    public ChildCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ChildCategoryViewHolder(
                ViewInflater.inflate(R.layout.item_category_homepage_child_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ChildCategoryViewHolder holder, int position) {
        // Positions past the real tags are padding cells and bind null.
        if (position < items.size()) {
            holder.bind(items.get(position));
        } else {
            holder.bind(null);
        }
    }

}
