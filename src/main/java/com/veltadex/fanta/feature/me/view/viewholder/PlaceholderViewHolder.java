/*
 * Wraps an item view without binding data or setting listeners, adding nothing to
 * BaseRecyclerHolder.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * 占位的viewholder
 */
public final class PlaceholderViewHolder extends BaseRecyclerHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

}
