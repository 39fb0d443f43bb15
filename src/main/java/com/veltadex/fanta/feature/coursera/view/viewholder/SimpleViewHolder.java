/*
 * Wraps a row view in the base holder without adding fields or binding code.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class SimpleViewHolder extends BaseRecyclerHolder {
    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
