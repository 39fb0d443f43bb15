/*
 * Feeds a RecyclerView with one tag-group row per category, and each row is built with the shared
 * span count and the currently selected index.
 */
package com.veltadex.fanta.feature.qualification.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.CategoryDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.qualification.viewholder.TagGroupViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter - 资质分类
 */
public final class CategoryAdapter extends RecyclerView.Adapter<TagGroupViewHolder> {

    private final int spanCount;

    private final List<CategoryDetail> categories;

    /**
     * -1 means no selection; every bound row receives this same value.
     */
    private int selectedIndex = -1;

    public CategoryAdapter(int spanCount) {
        this.spanCount = spanCount;
        this.categories = new ArrayList<>();
    }

    /**
     * Replaces the contents with the given categories, or empties them on null, then rebinds every
     * row.
     */
    public void setCategories(List<CategoryDetail> categoryDetails) {
        categories.clear();
        if (categoryDetails != null) {
            categories.addAll(categoryDetails);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so rows show the new index only after their next bind, for
     * example after a later setCategories.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @NonNull
    @Override
    public TagGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TagGroupViewHolder(ViewInflater.inflate(R.layout.item_qualifications_category,
                parent, false), spanCount);
    }

    @Override
    public void onBindViewHolder(@NonNull TagGroupViewHolder holder, int position) {
        holder.bindTagGroup(categories.get(position), selectedIndex);
    }
}
