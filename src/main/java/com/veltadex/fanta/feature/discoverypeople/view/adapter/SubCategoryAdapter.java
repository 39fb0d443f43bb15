/*
 * Shows a flat list of sub-categories in a RecyclerView, with one holder type for every row.
 * setSubCategories copies the given list into the adapter's own list, appends one extra entry with
 * id -1 after the real ones, and redraws all rows. Each row is bound with the source label from
 * construction and its position.
 */
package com.veltadex.fanta.feature.discoverypeople.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.SubCategoryViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 子频道列表
 */
public final class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryViewHolder> {

    /**
     * Owned list, cleared and refilled on each set, so later changes to the caller's list do not
     * show here.
     */
    private final List<SubCategory> subCategories;

    private final String source;

    @NonNull
    private final ReferrerTracker tracker;

    public SubCategoryAdapter(String source, @NonNull ReferrerTracker tracker) {
        this.source = source;
        this.tracker = tracker;
        this.subCategories = new ArrayList<>();
    }

    public void setSubCategories(List<SubCategory> subCategories) {
        this.subCategories.clear();
        // Null input leaves the list empty.
        if (subCategories != null) {
            this.subCategories.addAll(subCategories);
        }
        // The extra entry is added only when at least one real sub-category is present. For
        // example, 4 given yield 5 rows with the extra at position 4, while null or empty input
        // gives 0 rows.
        if (this.subCategories.size() > 0) {
            // 添加 "全部分类"
            SubCategory allCategory = new SubCategory();
            allCategory.setId(-1);
            allCategory.setName("全部分类");
            this.subCategories.add(allCategory);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.subCategories.size();
    }

    @Override
    @NonNull
    public SubCategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SubCategoryViewHolder(
                ViewInflater.inflate(R.layout.item_sub_category_3, parent, false),
                tracker
        );
    }

    @Override
    public void onBindViewHolder(@NonNull SubCategoryViewHolder holder, int position) {
        // The position is the raw index, and the appended entry is always the last one.
        holder.bind(this.subCategories.get(position), this.source, position);
    }

}
