/*
 * Shows a nested grid of child categories that can be folded to two rows. The constructor sets up
 * the inner RecyclerView with a decoration that reserves gaps between cells and paints separator
 * lines into those gaps. It then attaches an adapter whose span count comes from an integer
 * resource. bindChildCategories decides whether the fold icon appears, resets the holder to the
 * collapsed state and hands the list to the adapter. The icon's click listener and the bind method
 * share the adapter's expanded flag, and the icon rotation mirrors it: 0 when collapsed, 180 when
 * expanded.
 */
package com.veltadex.fanta.feature.categoryhomepage.view.viewholder;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.veltadex.api.model6.Tag;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.categoryhomepage.view.adapter.ChildCategoryAdapter;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.List;

/**
 * 子分类列表ViewHolder
 */
public final class ChildCategoryListViewHolder extends BaseRecyclerHolder {

    /**
     * Shared by bindChildCategories and the fold click listener; its span count also sets the fold
     * threshold.
     */
    private final ChildCategoryAdapter adapter;
    private final ImageView foldIcon;

    public ChildCategoryListViewHolder(View itemView) {
        super(itemView);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.recycler_view_child_category_list);
        foldIcon = (ImageView) findView(R.id.image_view_fold_or_unfold);

        // The grid's size is not fixed, so the RecyclerView re-measures whenever
        // notifyDataSetChanged runs after a fold toggle.
        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    int itemCount = layoutManager.getItemCount();
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();

                    // Every column except the last gets a right gap; with 4 spans, positions 0, 1
                    // and 2 get one and position 3 does not. Math.max keeps the gap at least 1px
                    // so there is room for a separator.
                    if (position % spanCount < spanCount - 1) {
                        outRect.right = Math.max(view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_right), 1);
                    }
                    // Rows before the last row get a bottom gap, counting a partial row as a row.
                    // With 10 items and 4 spans there are 3 rows, so rows 0 and 1 get one.
                    if (position / spanCount < (itemCount + spanCount - 1) / spanCount - 1) {
                        outRect.bottom = Math.max(view.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom), 1);
                    }
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    // Same widths and 1px floor as getItemOffsets, so the drawn lines fill exactly
                    // the gaps reserved there.
                    int horizontalWidth = Math.max(parent.getResources().getDimensionPixelSize(R.dimen.child_category_margin_right), 1);
                    int verticalWidth = Math.max(parent.getResources().getDimensionPixelSize(R.dimen.child_category_margin_bottom), 1);
                    int itemCount = layoutManager.getItemCount();
                    int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();

                    Paint paint = new Paint();
                    paint.setColor(ResourceUtils.getColor(R.color.color_c4c4c4));

                    // Column and row come from the child's index among the attached views, using
                    // the same modulo and division rules as getItemOffsets.
                    for (int i = 0, n = parent.getChildCount(); i < n; ++i) {
                        View child = parent.getChildAt(i);

                        if (i % spanCount < spanCount - 1) {
                            c.drawRect(child.getRight(), child.getTop(),
                                    child.getRight() + horizontalWidth, child.getBottom(),
                                    paint);
                        }
                        if (i / spanCount < (itemCount + spanCount - 1) / spanCount - 1) {
                            // The bottom line runs on past the child's right edge by
                            // horizontalWidth, so it meets the vertical line and covers the corner
                            // where the gaps cross.
                            c.drawRect(child.getLeft(), child.getBottom(),
                                    child.getRight() + horizontalWidth, child.getBottom() + verticalWidth,
                                    paint);
                        }
                    }
                }
            }
        });

        // The span count is read once per holder; the adapter uses it for the grid and
        // bindChildCategories uses it for the two-row fold threshold.
        adapter = new ChildCategoryAdapter(itemView.getResources().getInteger(R.integer.category_homepage_child_category_grid_span_count));
        recyclerView.setAdapter(adapter);
    }

    public void bindChildCategories(@NonNull List<Tag> childCategories) {
        // The fold icon shows only when the items exceed two full rows: with 4 spans, 9 items show
        // it and 8 hide it.
        if (childCategories.size() > adapter.getSpanCount() * 2) {
            foldIcon.setVisibility(View.VISIBLE);
            foldIcon.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View view) {
                    // Each tap flips the adapter's flag and the icon rotation together, then
                    // notifyDataSetChanged makes the grid rebind under the new state.
                    if (adapter.isExpanded()) {
                        foldIcon.setRotation(0f);
                        adapter.setExpanded(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        foldIcon.setRotation(180f);
                        adapter.setExpanded(true);
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            foldIcon.setVisibility(View.GONE);
        }
        // A recycled holder may have been left expanded by an earlier bind, so the icon and the
        // flag return to collapsed before the new items are set.
        foldIcon.setRotation(0f);
        adapter.setExpanded(false);
        adapter.setItems(childCategories);
    }
}
