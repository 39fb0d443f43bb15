/*
 * Hosts a nested list of categories. The constructor sets up the inner RecyclerView once and
 * attaches a single CategoryAdapter built from the source, page name and tracker. setCategories
 * hands each new list to that same adapter, so rebinding the holder never creates another adapter.
 */
package com.veltadex.fanta.feature.category.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.Category;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.category.view.Adapater.CategoryAdapter;

import java.util.List;

/**
 * 分类列表
 */
public final class CategoryListViewHolder extends BaseRecyclerHolder {

    /**
     * 标签打开来源
     */
    public enum From {
        DISCOVERY_PEOPLE_PAGE,
        TAG_LIST_PAGE,
    }

    private final CategoryAdapter adapter;

    public CategoryListViewHolder(View itemView, From from, String pageName, ReferrerTracker tracker) {
        super(itemView);
        RecyclerView categoryListView = (RecyclerView) findView(R.id.recycler_view_category_list);
        // 不使用固定的大小
        categoryListView.setHasFixedSize(false);
        // 加入默认的动效
        categoryListView.setItemAnimator(new DefaultItemAnimator());
        // Source, page name and tracker are fixed here, so one holder keeps them for its whole
        // life.
        adapter = new CategoryAdapter(from, pageName, tracker);
        categoryListView.setAdapter(adapter);
    }

    public void setCategories(@NonNull List<Category> categories) {
        adapter.setCategories(categories);
    }

}
