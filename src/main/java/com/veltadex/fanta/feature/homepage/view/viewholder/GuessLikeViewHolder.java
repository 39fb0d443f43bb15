/*
 * Hosts a nested RecyclerView of RecommendItems under a title for a homepage recommendation block.
 * The constructor wires a RecommendItemsAdapter built with the given source tag and tracker, plus
 * a decoration that adds top spacing to every grid row after the first. setItems hides the nested
 * list when it is empty and hands the items to the adapter; setItemsWithTitle first replaces the
 * default title set in the constructor.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model6.RecommendItem;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.homepage.view.adapter.RecommendItemsAdapter;

import java.util.List;

public final class GuessLikeViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final RecyclerView recyclerView;
    private final RecommendItemsAdapter adapter;

    public GuessLikeViewHolder(View itemView, String sourceTag, ReferrerTracker tracker) {
        super(itemView);
        titleView = findView(R.id.text_view_title_name);
        titleView.setText("猜你喜欢");
        recyclerView = findView(R.id.recycler_view_guess_like);
        recyclerView.setHasFixedSize(false);
        // Nested scrolling is off so the inner list does not take scroll gestures that belong to
        // the enclosing homepage list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new RecommendItemsAdapter(sourceTag, tracker);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                // Offsets apply only under a GridLayoutManager; with any other manager outRect is
                // left untouched and no spacing is added.
                if (layoutManager instanceof GridLayoutManager) {
                    final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
                    final int spanCount = gridLayoutManager.getSpanCount();
                    final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
                    // Integer division gives the row index. With spanCount 3, positions 0 to 2
                    // form row 0 and get no top gap, while position 3 is row 1 and gets the margin
                    // dimension.
                    if (position / spanCount > 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.homepage_3_banner_guess_like_item_margin_top);
                    } else {
                        outRect.top = 0;
                    }
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setItems(@NonNull List<RecommendItem> items) {
        if (!ListUtils.isEmpty(items)) {
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
        // The list is passed to the adapter whether or not it is empty; only the visibility
        // depends on emptiness.
        adapter.setItems(items);
    }

    public void setItemsWithTitle(@NonNull List<RecommendItem> items, @NonNull String title) {
        titleView.setText(title);
        setItems(items);
    }
}
