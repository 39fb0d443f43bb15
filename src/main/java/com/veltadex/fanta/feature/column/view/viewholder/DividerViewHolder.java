/*
 * Row holding one divider view whose background is set either to the standard divider color or to
 * a drawable the caller chooses.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.DrawableRes;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * 分割线
 */
public class DividerViewHolder extends BaseRecyclerHolder {

    private final View divider;

    public DividerViewHolder(View itemView) {
        super(itemView);
        divider = findView(R.id.divider);
    }

    public void setDividerColor() {
        // Uses a color resource as the background; a later setDividerBackground call replaces it.
        divider.setBackgroundResource(R.color.color_divider_line);
    }

    public void setDividerBackground(@DrawableRes int drawable) {
        divider.setBackgroundResource(drawable);
    }
}
