/*
 * Row showing one category group's title and its child tags in a nested grid run by TagAdapter,
 * built with the resource span count and the selected index. The grid's decoration gives every tag
 * a top and a left gap. Tags in the last column also get a right gap, and tags in the last
 * complete row get a bottom gap.
 */
package com.veltadex.fanta.feature.qualification.viewholder;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.CategoryDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.qualification.adapter.TagAdapter;

public final class TagGroupViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    private final TagAdapter tagAdapter;

    public TagGroupViewHolder(View itemView, int selectedIndex) {
        super(itemView);

        titleView = (TextView) findView(R.id.title);

        RecyclerView contentView = (RecyclerView) findView(R.id.content);
        // Nested scrolling is off so the grid moves with the outer list.
        contentView.setNestedScrollingEnabled(false);
        contentView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Gaps are set only under a GridLayoutManager; with any other manager every offset
                // stays zero.
                if (layoutManager instanceof GridLayoutManager) {
                    final int itemCount = layoutManager.getItemCount();
                    final int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
                    final int position = layoutParams.getViewLayoutPosition();

                    // Math.max keeps each gap at least one pixel even when the dimension resolves
                    // to zero.
                    outRect.top = Math.max(view.getResources()
                            .getDimensionPixelSize(R.dimen.tag_simple_margin_top), 1);
                    outRect.left = Math.max(view.getResources()
                            .getDimensionPixelSize(R.dimen.tag_simple_margin_left), 1);

                    // last column
                    if (position % spanCount == spanCount - 1) {
                        // Example with 3 spans: positions 2, 5 and 8 end a row and get the right
                        // gap.
                        outRect.right = Math.max(view.getResources()
                                .getDimensionPixelSize(R.dimen.tag_simple_margin_right), 1);
                    }

                    // last full row
                    if (position / spanCount == (itemCount / spanCount) - 1) {
                        // Example: 7 tags in 3 columns give 7 / 3 = 2 full rows, so positions 3 to
                        // 5 get the bottom gap and the lone tag at position 6 gets none.
                        outRect.bottom = Math.max(view.getResources()
                                .getDimensionPixelSize(R.dimen.tag_simple_margin_bottom), 1);
                    }
                }
            }
        });
        tagAdapter = new TagAdapter(itemView.getResources()
                .getInteger(R.integer.tag_simple_grid_span_count), selectedIndex);
        contentView.setAdapter(tagAdapter);
    }



    public void bindTagGroup(CategoryDetail tagGroup, int selectedIndex) {
        // A null group, name or child list leaves the matching part of the row showing what it had
        // before.
        if (tagGroup == null) {
            return;
        }
        if (tagGroup.getName() != null) {
            titleView.setText(tagGroup.getName());
        }
        if (tagGroup.getAllChildren() != null) {
            tagAdapter.setTags(tagGroup.getAllChildren(), selectedIndex);
        }
    }
}
