/*
 * Wraps a row view in the base holder, adding no fields or binding logic.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class BlankViewHolder extends BaseRecyclerHolder {
    public BlankViewHolder(View itemView) {
        super(itemView);
    }
}
