/*
 * Fills a row that has no content: the constructor only passes the view up, and bind does nothing.
 */
package com.veltadex.fanta.feature.questiondetail.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class BlankViewHolder
        extends BaseRecyclerHolder {
    public BlankViewHolder(View itemView) {
        super(itemView);
    }

    public void bind() {

    }
}
