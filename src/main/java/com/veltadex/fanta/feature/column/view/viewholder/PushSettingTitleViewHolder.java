package com.veltadex.fanta.feature.column.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * The title row above the push switches. Its text is fixed in the layout, so nothing is bound.
 */
public class PushSettingTitleViewHolder extends BaseRecyclerHolder {

    public PushSettingTitleViewHolder(View itemView) {
        super(itemView);
    }
}
