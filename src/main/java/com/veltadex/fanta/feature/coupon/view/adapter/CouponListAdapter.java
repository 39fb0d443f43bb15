/*
 * Shows a user's coupons in a RecyclerView and inserts a single dash-line row before the first
 * expired coupon when other coupons come before it. buildItems makes two passes over the DataList.
 * The first finds the index of the first coupon whose status is "expired". The second emits one
 * row per non-null coupon and adds the separator at that index. Row types reach RecyclerView as
 * enum ordinals and are mapped back by fromOrdinal in createHolder and bindHolder. The row list is
 * rebuilt only in the constructor and in refresh.
 */
package com.veltadex.fanta.feature.coupon.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.coupon.view.viewholder.CouponEmptyViewHolder;
import com.veltadex.fanta.feature.coupon.view.viewholder.CouponItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class CouponListAdapter extends RecyclerView.Adapter {

    @NonNull
    private final DataList<UserCoupon> dataSource;
    /**
     * Derived rows, rebuilt from dataSource by buildItems and not edited anywhere else.
     */
    @NonNull
    private final List<ListItem> items;
    @NonNull
    private final ReferrerTracker clickListener;

    public CouponListAdapter(@NonNull DataList<UserCoupon> dataSource,
                             @NonNull ReferrerTracker clickListener) {
        this.dataSource = dataSource;
        this.clickListener = clickListener;
        this.items = new ArrayList<>();
        buildItems();
    }

    private void buildItems() {
        items.clear();
        List<UserCoupon> coupons = dataSource.getItems();
        // Index of the first expired coupon, or 0 if there is none
        int couponFlagIndex = 0;
        // Only the first expired coupon is recorded, so the separator appears at most once, even
        // when expired and unexpired coupons are interleaved.
        if (!ListUtils.isEmpty(coupons)) {
            for (int index = 0; index < coupons.size(); index++) {
                UserCoupon coupon = coupons.get(index);
                if (coupon != null && isExpired(coupon)) {
                    couponFlagIndex = index;
                    break;
                }
            }
        }
        if (!ListUtils.isEmpty(coupons)) {
            for (int index = 0; index < coupons.size(); index++) {
                UserCoupon coupon = coupons.get(index);
                if (coupon != null) {
                    // A dash line separates the expired coupons from the ones before them
                    if (index != 0 && index == couponFlagIndex) {
                        items.add(new ListItem(ListItemType.COUPON_EXPIRED_DASH_LINE));
                    }
                    items.add(new ListItem(ListItemType.COUPON_LIST).setCoupon(coupon));
                }
            }
        }
    }

    /**
     * TextUtils.equals returns false for a null status, so a coupon with no status counts as not
     * expired.
     */
    private boolean isExpired(UserCoupon coupon) {
        return TextUtils.equals(coupon.getCouponStatus(), "expired");
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Out-of-range or unmatched view types fall back to an EmptyViewHolder.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        ListItemType type = ListItemType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case COUPON_LIST:
                    viewHolder = new CouponItemViewHolder(
                            ViewInflater.inflate(R.layout.item_coupon_list_layout,
                                    parent, false), clickListener);
                    break;
                case COUPON_EXPIRED_DASH_LINE: {
                    viewHolder = new CouponEmptyViewHolder(
                            ViewInflater.inflate(R.layout.item_coupon_expired_line_layout,
                                    parent, false));
                    break;
                }
                default:
                    break;
            }
        }
        return viewHolder;
    }

    public void bindHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // Only coupon rows are bound, since the dash-line holder has no data. The cast matches the
        // holder createHolder built for COUPON_LIST.
        ListItemType type = ListItemType.fromOrdinal(viewHolder.getItemViewType());
        if (type != null) {
            ListItem item = items.get(position);
            switch (type) {
                case COUPON_LIST:
                    ((CouponItemViewHolder) viewHolder).bind(item.coupon);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).type.ordinal();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindHolder((BaseRecyclerHolder) viewHolder, position);
    }

    /**
     * Call after the data source changes; this recomputes the separator position and redraws all
     * rows.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    private enum ListItemType {

        COUPON_LIST,

        COUPON_EXPIRED_DASH_LINE;

        /**
         * Returns null for ordinals outside 0 to 1, which createHolder and bindHolder treat as no
         * special type.
         */
        public static ListItemType fromOrdinal(int ordinal) {
            ListItemType[] values = values();
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : null;
        }

    }

    /**
     * A row's type and, for COUPON_LIST rows only, its coupon; dash-line rows keep the coupon
     * null.
     */
    private static final class ListItem {

        private final ListItemType type;

        private UserCoupon coupon;

        ListItem(ListItemType type) {
            this.type = type;
        }

        ListItem setCoupon(UserCoupon coupon) {
            this.coupon = coupon;
            return this;
        }

    }

}
