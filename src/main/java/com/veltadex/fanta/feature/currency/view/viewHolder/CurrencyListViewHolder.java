/*
 * Row holder that embeds a nested product list. The constructor configures the inner RecyclerView
 * once, adds spacing and attaches one ProductAdapter, and bindCurrencies hands each bind's
 * products to that adapter.
 */
package com.veltadex.fanta.feature.currency.view.viewHolder;

import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.currency.model.Product;
import com.veltadex.fanta.feature.currency.view.adapter.ProductAdapter;

/**
 * Description : 选择货币列表 ViewHolder
 */
public final class CurrencyListViewHolder extends BaseRecyclerHolder {

    @NonNull
    private final ProductAdapter adapter;

    public CurrencyListViewHolder(View itemView) {
        super(itemView);
        RecyclerView recyclerView = findView(R.id.recycler_view_choose_currency);

        recyclerView.setHasFixedSize(false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing applies only under a GridLayoutManager, and any other layout manager leaves
        // outRect untouched. Every cell gets the left and right margins, and only cells outside
        // the first row get a top margin.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager manager = (GridLayoutManager) layoutManager;
                    int spanCount = manager.getSpanCount();
                    RecyclerView.LayoutParams ll = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int adapterPosition = ll.getViewLayoutPosition();
                    outRect.left = view.getResources().getDimensionPixelSize(R.dimen.choose_currency_product_margin_left);
                    outRect.right = view.getResources().getDimensionPixelSize(R.dimen.choose_currency_product_margin_right);
                    // Integer division gives the row. With 3 spans, positions 0 to 2 are row 0 and
                    // get top 0, while position 4 gives 4 / 3 = 1 and gets the top margin.
                    if (adapterPosition / spanCount > 0) {
                        outRect.top = view.getResources().getDimensionPixelSize(R.dimen.choose_currency_product_margin_top);
                    } else {
                        outRect.top = 0;
                    }
                }
            }
        });

        // Created once per holder and reused across binds.
        adapter = new ProductAdapter();
        recyclerView.setAdapter(adapter);
    }

    public void bindCurrencies(@NonNull Product[] products) {
        adapter.setProducts(products);
    }

}
