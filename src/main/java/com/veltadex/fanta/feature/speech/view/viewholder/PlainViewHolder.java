/*
 * Wraps a row view with no fields or binding beyond the base holder.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class PlainViewHolder extends BaseRecyclerHolder {

    public PlainViewHolder(View itemView) {
        super(itemView);
    }
}
