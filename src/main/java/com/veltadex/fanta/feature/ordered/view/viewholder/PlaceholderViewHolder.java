/*
 * Row holder that binds nothing and only reserves a slot in the list, showing the given view as it
 * is.
 */
package com.veltadex.fanta.feature.ordered.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * 不显示内容，只是用于占一个位
 */
public class PlaceholderViewHolder extends BaseRecyclerHolder {

    public PlaceholderViewHolder(View itemView) {
        super(itemView);
    }

}
