/*
 * Header row with a single TextView for a section name, filled by the adapter with the fixed title
 * of each category section.
 */
package com.veltadex.fanta.feature.accounthomepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class CategoryHeaderViewHolder extends BaseRecyclerHolder {

    private final TextView categoryNameView;

    public CategoryHeaderViewHolder(View itemView) {
        super(itemView);
        categoryNameView = (TextView) findView(R.id.text_view_category_name);
    }

    /**
     * Text is set on every bind because the holder may be recycled from another section's header.
     */
    public void bindName(@NonNull String name) {
        categoryNameView.setText(name);
    }
}
