/*
 * Shows a list of Category entries, one row each, with a single view type. setCategories copies
 * the given entries into the adapter's own list and redraws; each holder gets the source and
 * tracker when created, and each bind passes the category, page name and row position.
 */
package com.veltadex.fanta.feature.category.view.Adapater;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.category.view.viewholder.CategoryItemViewHolder;
import com.veltadex.fanta.feature.category.view.viewholder.CategoryListViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类列表的适配器.
 */
public final class CategoryAdapter extends RecyclerView.Adapter {

    private final CategoryListViewHolder.From source;
    private final String pageName;
    /**
     * Owned by the adapter: setCategories refills it in place, so later changes to the caller's
     * list are not seen.
     */
    private final List<Category> categories;
    @NonNull
    private final ReferrerTracker tagActions;

    public CategoryAdapter(CategoryListViewHolder.From source, String pageName, @NonNull ReferrerTracker tagActions) {
        this.source = source;
        this.pageName = pageName;
        this.tagActions = tagActions;
        this.categories = new ArrayList<>();
    }

    public void setCategories(List<Category> list) {
        // A null list clears all rows, the same as an empty one.
        this.categories.clear();
        if (list != null) {
            this.categories.addAll(list);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.categories.size();
    }

    @NonNull
    public CategoryItemViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryItemViewHolder(
                ViewInflater.inflate(R.layout.item_category, parent, false), this.source, this.tagActions);
    }

    public void bindViewHolder(@NonNull CategoryItemViewHolder holder, int position) {
        holder.bind(this.categories.get(position), this.pageName, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only builds CategoryItemViewHolder.
        bindViewHolder((CategoryItemViewHolder) holder, position);
    }
}
