/*
 * Holds an empty-state row; the constructor only passes the view on, and clear does nothing.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class EmptyStateViewHolder extends BaseRecyclerHolder {
    public EmptyStateViewHolder(View itemView) {
        super(itemView);
    }

    public void clear() {

    }
}
