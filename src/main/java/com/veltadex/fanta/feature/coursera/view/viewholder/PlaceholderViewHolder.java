/*
 * Wraps a placeholder row view in the base holder and adds no fields or binding logic.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class PlaceholderViewHolder extends BaseRecyclerHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }
}
