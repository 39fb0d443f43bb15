/*
 * Shows one child category's name and opens its detail list when tapped. A null tag clears both
 * the text and the click listener, so a recycled row keeps no stale name or target.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.category.view.fragment.ChildCategoryDetailListFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 子分类ViewHolder
 */
public final class ChildCategoryViewHolder extends BaseRecyclerHolder {

    private final TextView nameView;

    public ChildCategoryViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) findView(R.id.text_view_child_category_name);
    }

    public void bind(final Tag tag) {
        if (tag != null) {
            nameView.setText(tag.getName());
            nameView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // The tag captured at bind time supplies the id and name. The fragment is
                    // dispatched through postEventWithoutContext, not shown from a Context held
                    // here.
                    ChildCategoryDetailListFragment.newInstance(tag.getId(), tag.getName(), true, null, null)
                            .postEventWithoutContext();
                }
            });
        } else {
            nameView.setText(null);
            nameView.setOnClickListener(null);
        }

    }
}
