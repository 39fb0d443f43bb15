/*
 * Holds an item view with no bound data; its reset is a no-op, so nothing is cleared.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class EmptyViewHolder2 extends BaseRecyclerHolder {
    public EmptyViewHolder2(View itemView) {
        super(itemView);
    }

    public void reset() {}
}
