package com.veltadex.fanta.feature.discoverypeople.view.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.SubCategory;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.discoverypeople.view.adapter.SubCategoryAdapter;

import java.util.List;

/**
 * 二级标签列表视图持有
 *
 */
public final class SubCategoryListViewHolder extends BaseRecyclerHolder {

    private final SubCategoryAdapter subCategoryAdapter;

    public SubCategoryListViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view_sub_category_list);
        // The size is not treated as fixed, because the sub-category list can change length
        // between binds.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // One adapter is created per holder, with a fixed "find_category" source. bind only swaps
        // its list.
        subCategoryAdapter = new SubCategoryAdapter("find_category", tracker);
        recyclerView.setAdapter(subCategoryAdapter);
    }

    public void bind(@NonNull List<SubCategory> list) {
        subCategoryAdapter.setSubCategories(list);
    }

}
