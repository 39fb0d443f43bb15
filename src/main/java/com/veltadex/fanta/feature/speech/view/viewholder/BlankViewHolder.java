/*
 * Holds a list row with no bound content; clear is empty and changes nothing.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class BlankViewHolder extends BaseRecyclerHolder {
    public BlankViewHolder(View itemView) {
        super(itemView);
    }

    public void clear() {

    }
}
