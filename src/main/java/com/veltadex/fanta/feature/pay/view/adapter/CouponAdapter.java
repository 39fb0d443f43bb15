/*
 * Shows a SourcePageCheckout's coupons as selectable rows in a RecyclerView, followed by one row
 * for paying without a coupon. buildItems turns couponSource into the items list: it marks a
 * coupon row as chosen when its id matches couponSource.getCoupon(). The constructor calls
 * buildItems, and so does refresh after couponSource changes. Each row's ItemType ordinal is used
 * as its view type. createHolder turns that type into a CouponViewHolder or ChoiceViewHolder, both
 * given payItemId. bindHolder casts the holder by the same type and passes it the row's coupon and
 * chosen flag.
 */
package com.veltadex.fanta.feature.pay.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.pay.model.coupon.SourcePageCheckout;
import com.veltadex.fanta.feature.pay.view.viewholder.ChoiceViewHolder;
import com.veltadex.fanta.feature.pay.view.viewholder.CouponViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Extends the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and has to cast it
 * to BaseRecyclerHolder.
 */
public final class CouponAdapter extends RecyclerView.Adapter {

    /**
     * Replaced as a whole by buildItems and never edited in place, so position lookups always see
     * one finished list.
     */
    @NonNull
    private List<CouponItem> items;

    /**
     * Passed unchanged to every coupon and choice holder this adapter creates.
     */
    private final int payItemId;

    @NonNull
    private final SourcePageCheckout couponSource;

    public CouponAdapter(int id, @NonNull SourcePageCheckout  couponSource) {

        this.payItemId = id;
        this.couponSource = couponSource;
        // Gives the field a non-null value before buildItems runs; buildItems then overwrites it.
        this.items = Collections.emptyList();
        buildItems();

    }

    /**
     * Reads couponSource again on each call, so a chosen coupon or item list changed after
     * construction shows up on the next refresh.
     */
    private void buildItems() {

        List<CouponItem> couponItems = new ArrayList<>();

        {

            if (!ListUtils.isEmpty(couponSource.getItems())) {

                for (UserCoupon userCoupon : couponSource.getItems()) {

                    // Entries with a null coupon, id or inner coupon get no row, so the list can
                    // be shorter than couponSource.getItems().
                    if (userCoupon != null && userCoupon.getId() != null && userCoupon.getCoupon() != null) {

                        // The match is by id equality, so if two entries share the chosen id, both
                        // rows are marked chosen.
                        if (couponSource.getCoupon() != null &&
                                userCoupon.getId().equals(couponSource.getCoupon().getId())) {

                            couponItems.add(new CouponItem(ItemType.COUPON).setCoupon(userCoupon).setChosen(true));
                        } else {

                            couponItems.add(new CouponItem(ItemType.COUPON).setCoupon(userCoupon).setChosen(false));
                        }
                    }
                }

            }

        }


        {
            // The "no coupon" entry always comes last and is selected when no coupon is chosen.
            if (couponSource.getCoupon() == null) {

                couponItems.add(new CouponItem(ItemType.NOT_CHOSE_COUPON).setChosen(true));
            } else {

                couponItems.add(new CouponItem(ItemType.NOT_CHOSE_COUPON).setChosen(false));
            }

        }

        // Assigned only after the whole list is built, so item counts and lookups never see a
        // half-built list.
        this.items = couponItems;

    }

    public void refresh() {

        buildItems();
        // The list is rebuilt from scratch, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal is turned back into an ItemType by fromOrdinal in createHolder and
        // bindHolder, so all three stay consistent if the enum is reordered.
        return items.get(position).type.ordinal();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Used when the view type has no matching ItemType or case, so this method never returns
        // null.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        ItemType itemType = ItemType.fromOrdinal(viewType);
        if (itemType != null) {

            switch (itemType) {

                case COUPON:

                    holder = new CouponViewHolder(ViewInflater.inflate(R.layout.item_coupon_chose_layout,
                            parent, false), payItemId);

                    break;

                case NOT_CHOSE_COUPON:

                    holder = new ChoiceViewHolder(ViewInflater.inflate(R.layout.item_no_choose_coupon_layout,
                            parent, false), payItemId);

                    break;

                default:
                    break;

            }
        }


        return holder;

    }

    public void bindHolder(@NonNull BaseRecyclerHolder holder, int position) {

        // Reads the type from the holder, which was created for this position's type. An
        // EmptyViewHolder gives no known ItemType and is left unbound.
        ItemType itemType = ItemType.fromOrdinal(holder.getItemViewType());

        if (itemType != null) {

            switch (itemType) {

                case COUPON:

                    ((CouponViewHolder) holder).bind(items.get(position).coupon, items.get(position).chosen);
                    break;

                case NOT_CHOSE_COUPON:

                    ((ChoiceViewHolder) holder).bind(items.get(position).chosen);
                    break;
            }

        }

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    private enum ItemType {

        COUPON,
        NOT_CHOSE_COUPON;

        /**
         * Maps a view type back to its constant and gives null outside the range. For example, 1
         * gives NOT_CHOSE_COUPON, while 2 or -1 give null.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] itemTypes = ItemType.values();
            if (ordinal >= 0 && ordinal < itemTypes.length) {
                return itemTypes[ordinal];
            }
            return null;
        }
    }

    /**
     * Its setters are private and return this, so only the adapter builds rows, through chained
     * calls.
     */
    public static final class CouponItem {

        public CouponItem(ItemType type) {

            this.type = type;
        }

        private final ItemType type;

        /**
         * Stays null for the NOT_CHOSE_COUPON row.
         */
        private UserCoupon coupon;

        private boolean chosen;

        private CouponItem setCoupon(UserCoupon userCoupon){

            this.coupon = userCoupon;
            return this;
        }

        private CouponItem setChosen(boolean chosen) {

            this.chosen = chosen;
            return this;
        }

    }
}
