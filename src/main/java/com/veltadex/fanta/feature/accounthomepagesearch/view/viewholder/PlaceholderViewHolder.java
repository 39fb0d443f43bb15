/*
 * Wraps an item view without looking up children or binding any data; recycling does nothing.
 */
package com.veltadex.fanta.feature.accounthomepagesearch.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public class PlaceholderViewHolder extends BaseRecyclerHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

    public void onRecycled(){
    }

}
