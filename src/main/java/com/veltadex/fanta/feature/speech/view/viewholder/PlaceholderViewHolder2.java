/*
 * Wraps its item view only, adding no fields, binding or click handling.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class PlaceholderViewHolder2 extends BaseRecyclerHolder {

    public PlaceholderViewHolder2(View itemView) {
        super(itemView);
    }

}
