/*
 * Shows one recommended tag as a text chip whose colours follow its selected flag; a tap flips
 * that flag on the RecommendedTag object and repaints the chip at once.
 */
package com.veltadex.fanta.feature.recommendedrespondent.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.custom.RecommendedTag;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public class RecommendedTagViewHolder extends BaseRecyclerHolder {

    private final TextView tagView;

    public RecommendedTagViewHolder(View containerView) {
        super(containerView);
        tagView = (TextView) containerView.findViewById(R.id.tag);
    }

    /**
     * Selected tags get the f85f48 background with opaque white text, unselected ones the d6d6d6
     * background with dark grey text. The click handler repeats both branches after toggling, and
     * the listener is reset on each bind so it always acts on the tag currently shown.
     */
    public void bind(final RecommendedTag tag) {
        tagView.setText(tag.getName());
        if (tag.isSelected()) {
            tagView.setBackgroundResource(R.drawable.rectangle_f85f48_4);
            tagView.setTextColor(0xFFFFFFFF);
        } else {
            tagView.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_4_space);
            tagView.setTextColor(0xFF3F3F3F);
        }
        tagView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                tag.setSelected(!tag.isSelected());
                if (tag.isSelected()) {
                    tagView.setBackgroundResource(R.drawable.rectangle_f85f48_4);
                    tagView.setTextColor(0xFFFFFFFF);
                } else {
                    tagView.setBackgroundResource(R.drawable.bg_rectangle_d6d6d6_4_space);
                    tagView.setTextColor(0xFF3F3F3F);
                }
            }
        });
    }

}
