/*
 * Holds a row view that binds no data and only hands its view to the base holder.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class EmptyViewHolder extends BaseRecyclerHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
