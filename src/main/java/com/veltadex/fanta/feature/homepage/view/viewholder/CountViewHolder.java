/*
 * Shows a one-based page counter for a carousel, and hides it when there is at most one page.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/**
 * 轮播控件页面数目和总数目的显示 ViewHolder
 */

public final class CountViewHolder extends BaseRecyclerHolder {

    private final TextView countText;

    public CountViewHolder(View itemView) {
        super(itemView);

        countText = findView(R.id.text_view_count_number);

    }

    @SuppressLint("DefaultLocale")
    public void setCount(int position, Integer count) {
        if (count != null && count > 1) {
            countText.setVisibility(View.VISIBLE);
            countText.setText(String.format("%d/%d", position + 1, count));
        } else {
            countText.setVisibility(View.GONE);
        }
    }

}
