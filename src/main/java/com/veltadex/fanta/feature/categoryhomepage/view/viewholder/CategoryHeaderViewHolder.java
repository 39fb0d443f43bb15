/*
 * Wraps a header row view for a recycler list and adds no fields or binding logic of its own.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class CategoryHeaderViewHolder extends BaseRecyclerHolder {

    public CategoryHeaderViewHolder(View itemView) {
        super(itemView);

    }
}
