/*
 * Holds an item view with no bound data or listeners, for rows that only show their layout.
 */
package com.veltadex.fanta.feature.speechdownload.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class PlainViewHolder extends BaseRecyclerHolder {

    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
