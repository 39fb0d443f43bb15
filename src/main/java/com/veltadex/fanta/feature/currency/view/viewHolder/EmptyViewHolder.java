/*
 * Placeholder row holder: it keeps the inflated view as is, and bind does nothing.
 */
package com.veltadex.fanta.feature.currency.view.viewHolder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * Description : 占位 ViewHolder
 */
public final class EmptyViewHolder extends BaseRecyclerHolder {

    public EmptyViewHolder(View itemView) {
        super(itemView);
    }

    public void bind() {

    }
}
