/*
 * Shows a tag name above a grid of its child tags. The constructor sets up the inner RecyclerView
 * once, adding a spacing decoration, an animator and a single TagSimpleAdapter that shares the
 * tracker. bind then sets the name, hides the grid when there are no children and passes the
 * children to that adapter. The decoration reads the span count from whatever layout manager the
 * grid has when items are laid out, so spacing is only added under a GridLayoutManager.
 */
package com.veltadex.fanta.feature.category.view.viewholder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.Category2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.category.view.Adapater.TagSimpleAdapter;

/**
 * 标签及其子标签
 */
public final class TagChildrenViewHolder extends BaseRecyclerHolder {

    private final TextView nameView;

    private final RecyclerView childrenView;
    private final TagSimpleAdapter childrenAdapter;

    public TagChildrenViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        nameView = (TextView) findView(R.id.text_view_tag_name);
        childrenView = (RecyclerView) findView(R.id.recycler_view_tag_children);
        // 不使用固定的大小
        childrenView.setHasFixedSize(false);
        // 加入默认的动效
        childrenView.setItemAnimator(new DefaultItemAnimator());
        // 网格中每项的左右边距，首行以外加上边距
        childrenView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View itemView, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Under any other layout manager outRect is left untouched, so items get no
                // offsets.
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    final int SPAN_COUNT = gridLayoutManager.getSpanCount();
                    // The row index is the layout position divided by the span count; with 3
                    // spans, positions 0 to 2 give row 0 and position 4 gives row 1, which gets
                    // the top margin.
                    final int LINE_NUM = ((RecyclerView.LayoutParams) itemView.getLayoutParams())
                            .getViewLayoutPosition() / SPAN_COUNT;
                    outRect.left = itemView.getResources().getDimensionPixelSize(R.dimen.tag_simple_3_margin_left);
                    outRect.right = itemView.getResources().getDimensionPixelSize(R.dimen.tag_simple_3_margin_right);
                    if (LINE_NUM > 0) {
                        outRect.top = itemView.getResources().getDimensionPixelSize(R.dimen.tag_simple_3_margin_top);
                    } else {
                        outRect.top = 0;
                    }
                }
            }
        });
        childrenAdapter = new TagSimpleAdapter(tracker);
        childrenView.setAdapter(childrenAdapter);
    }

    public void bind(@NonNull Category2 tag) {
        nameView.setText(tag.getName());
        // GONE rather than INVISIBLE, so an empty grid takes no space under the name.
        if (!ListUtils.isEmpty(tag.getChildren())) {
            childrenView.setVisibility(View.VISIBLE);
        } else {
            childrenView.setVisibility(View.GONE);
        }
        // Called even when the children are empty or null, so the adapter always gets the current
        // tag's children and never keeps an earlier tag's.
        childrenAdapter.setTags(tag.getChildren());
    }

}
