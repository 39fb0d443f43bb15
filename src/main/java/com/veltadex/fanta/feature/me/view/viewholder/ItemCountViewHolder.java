/*
 * Displays one titled count, with the title in a plain TextView and the number in an auto-fit text
 * view.
 */
package com.veltadex.fanta.feature.me.view.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.customview.AutofitTextView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.me.model.TitledCount;

/**
 * 标题与数量的item的viewholder
 */
public final class ItemCountViewHolder extends BaseRecyclerHolder {

    private final AutofitTextView countView;
    private final TextView nameView;

    public ItemCountViewHolder(View itemView) {
        super(itemView);
        countView = (AutofitTextView) findView(R.id.text_view_item_count);
        nameView = (TextView) findView(R.id.text_view_item_name);
    }

    @SuppressLint("DefaultLocale")
    public void bind(TitledCount titledCount) {
        nameView.setText(titledCount.getTitle());
        // String.valueOf is needed because TextView.setText(int) would treat the count as a string
        // resource id.
        countView.setText(String.valueOf(titledCount.getCount()));
    }
}
