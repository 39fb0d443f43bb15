/*
 * Shows a list of coupon templates in a RecyclerView, with one row for each non-null template. The
 * constructor wraps the templates into an internal item list once, and every adapter callback
 * reads that list for the row count, the view type and the template bound into each row. The view
 * type is the wrapper's enum ordinal. Creating and binding a row both turn that integer back into
 * the enum: an unknown value gives an empty holder or no binding, and COUPON gives an inflated,
 * bound coupon row.
 */
package com.veltadex.fanta.feature.main.view.adapter;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.coupon.api.model.CouponTemplate;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.main.view.coupon.CouponViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * CouponAdapter
 */

public final class CouponAdapter extends RecyclerView.Adapter {

    public CouponAdapter(@NonNull List<CouponTemplate> coupons) {
        this.coupons = coupons;
        this.items = new ArrayList<>();
        // Items are built only here, so later changes to the passed list do not reach the adapter.
        // Null entries are dropped, so an item's position need not match its index in coupons.
        buildItems();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is the view type, and createHolder and bindHolder map it back with
        // fromOrdinal.
        return items.get(position).type.ordinal();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Default for any view type that fromOrdinal cannot map, so a holder is always returned.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);

        ViewType type = ViewType.fromOrdinal(viewType);
        if (type == null) {
            return holder;
        }

        switch (type) {
            case COUPON:
                View view = ViewInflater.inflate(R.layout.item_coupon_layout, parent, false);
                holder = new CouponViewHolder(view);
                break;
        }

        return holder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // The type is read from the holder itself, so a holder created as an EmptyViewHolder is
        // never cast to CouponViewHolder.
        ViewType type = ViewType.fromOrdinal(holder.getItemViewType());
        if (type == null) {
            return;
        }
        switch (type) {
            case COUPON:
                ((CouponViewHolder) holder).bind(items.get(position).coupon);
                break;
        }
    }

    private void buildItems() {
        for (CouponTemplate coupon : coupons) {
            if (coupon != null) {
                items.add(new CouponItem().withCoupon(coupon));
            }
        }
    }

    /**
     * Enum ViewType
     */

    private enum ViewType {
        COUPON;

        @Nullable
        public static ViewType fromOrdinal(int ordinal) {
            ViewType[] values = values();
            // Out-of-range ordinals give null instead of throwing. With one constant, only 0 maps,
            // to COUPON.
            return ordinal < 0 || ordinal >= values.length ? null : values[ordinal];
        }

    }

    /**
     * Class CouponItem
     */

    public static final class CouponItem {

        private CouponTemplate coupon;
        private final ViewType type = ViewType.COUPON;

        private CouponItem withCoupon(CouponTemplate coupon) {
            this.coupon = coupon;
            return this;
        }

    }

    @NonNull
    private final List<CouponTemplate> coupons;

    @NonNull
    private final List<CouponItem> items;

}
