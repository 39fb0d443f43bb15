/*
 * One tappable tag that shows its name, fills its background with the accent colour when its id
 * equals the selected value, and posts an IndexedItem of its position and tag on RxBus when
 * tapped.
 */
package com.veltadex.fanta.feature.qualification.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.SubCategory2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.qualification.model2.IndexedItem;

public final class TagViewHolder extends BaseRecyclerHolder {

    private final TextView nameView;

    private final int position;

    public TagViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        nameView = (TextView) findView(R.id.text_view_tag_simple_name);
    }

    public void bindTag(@NonNull final SubCategory2 tag, int selectedIndex) {
        nameView.setText(tag.getName());
        // The comparison uses the tag id, not the tag's place in the list, so callers pass an id
        // as selectedIndex.
        if (selectedIndex == tag.getId()) {
            nameView.setBackgroundResource(R.color.color_1ccda6);
        } else {
            nameView.setBackgroundResource(R.color.color_white);
        }
        nameView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // CategoryHelper keeps only events whose index equals its fragment position, so
                // this position must carry that value for the tap to reach it.
                RxBus.post(new IndexedItem(position, tag));
            }
        });
    }

    /**
     * Clears the text, highlight and listener so a recycled holder cannot post an old tag.
     */
    public void recycle() {
        nameView.setText(null);
        nameView.setBackgroundResource(R.color.color_white);
        nameView.setOnClickListener(null);
    }
}
