/*
 * Holds a row view that has no data to bind; it only passes the item view to BaseRecyclerHolder.
 */
package com.veltadex.fanta.feature.login.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class EmptyViewHolder extends BaseRecyclerHolder {

    public EmptyViewHolder(final View itemView) {
        super(itemView);
    }

}
