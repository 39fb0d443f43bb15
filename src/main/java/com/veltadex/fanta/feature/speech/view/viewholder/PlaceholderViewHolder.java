/*
 * Holder for a row that binds no data; its clear method intentionally does nothing.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class PlaceholderViewHolder extends BaseRecyclerHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

    public void clear() {
        // does nothing.
    }
}
