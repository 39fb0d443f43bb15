/*
 * Turns a master account list into flat RecyclerView rows: an optional total-count header, then
 * one row per non-null account. buildItems takes a snapshot of the data source into items, and
 * refresh rebuilds that snapshot and redraws every row. The adapter registers nothing on the
 * source, so source changes show only after refresh. Each row's ItemType ordinal serves as its
 * view type, which onCreateViewHolder and onBindViewHolder map back to a holder class.
 */
package com.veltadex.fanta.feature.discoverypeople.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.ExpertBrief;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.discoverypeople.model.list.MasterAccountList;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.AlbumPeopleCountViewHolder;
import com.veltadex.fanta.feature.discoverypeople.view.viewholder.AlbumPeopleViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 账号列表
 */
public final class AccountListAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Holds the accounts and the total count, and is read again on every rebuild.
     */
    @NonNull
    private final MasterAccountList dataSource;

    /**
     * Holds the rows currently shown. buildItems replaces the list as a whole and never changes it
     * in place.
     */
    @NonNull
    private List<Item> items;

    public AccountListAdapter(@NonNull MasterAccountList dataSource) {
        this.dataSource = dataSource;
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        final int totalCount = this.dataSource.getTotalCount();
        final List<ExpertBrief> accounts = this.dataSource.getItems();

        final List<Item> items;

        // When ListUtils reports the accounts empty, no rows are produced at all, not even the
        // count header, even if totalCount is positive.
        if (!ListUtils.isEmpty(accounts)) {
            items = new ArrayList<>();

            // The header goes first, so accounts start at position 1. For example, a total of 30
            // with 10 accounts gives 11 rows, with the accounts at positions 1 to 10.
            if (totalCount > 0) {
                items.add(new Item(totalCount));
            }

            for (ExpertBrief account : accounts) {
                // Null entries are skipped, so the row count can be smaller than the account list
                // size plus one.
                if (account != null) {
                    items.add(new Item(account));
                }
            }
        } else {
            items = Collections.emptyList();
        }

        this.items = items;
    }

    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The ordinal doubles as the view type, so reordering the ItemType constants changes the
        // view type numbers.
        return this.items.get(position).type.ordinal();
    }

    @Override
    @NonNull
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays an EmptyViewHolder for any view type that fromOrdinal cannot map.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        final ItemType itemType = ItemType.fromOrdinal(viewType);
        if (itemType != null) {
            switch (itemType) {
                case TOTAL_COUNT:
                    viewHolder = new AlbumPeopleCountViewHolder(
                            ViewInflater.inflate(
                                    R.layout.item_people_album_detail_total_count,
                                    parent)
                    );
                    break;
                case ACCOUNT:
                    viewHolder = new AlbumPeopleViewHolder(
                            ViewInflater.inflate(
                                    R.layout.item_category_detail_account,
                                    parent)
                    );
                    break;
                default:
                    break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder holder, int position) {
        // Reads the holder's own view type. It matches the row at this position because both come
        // from getItemViewType.
        final ItemType itemType = ItemType.fromOrdinal(holder.getItemViewType());
        if (itemType != null) {
            final Item item = this.items.get(position);
            switch (itemType) {
                case TOTAL_COUNT:
                    ((AlbumPeopleCountViewHolder) holder).bindCount(item.count);
                    break;
                case ACCOUNT:
                    ((AlbumPeopleViewHolder) holder).bind(item.account, position);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Row model. count is set only for TOTAL_COUNT rows and account only for ACCOUNT rows.
     */
    private static final class Item {

        @NonNull
        private final ItemType type;

        private int count;

        private ExpertBrief account;

        public Item(int count) {
            this.type = ItemType.TOTAL_COUNT;
            this.count = count;
        }

        public Item(@NonNull ExpertBrief account) {
            this.type = ItemType.ACCOUNT;
            this.account = account;
        }

    }

    private enum ItemType {

        TOTAL_COUNT,
        ACCOUNT;

        /**
         * Reverses ordinal() and returns null for out-of-range values instead of throwing.
         */
        public static ItemType fromOrdinal(int ordinal) {
            final ItemType[] values = values();
            if (ordinal >= 0 && ordinal < values.length) {
                return values[ordinal];
            }
            return null;
        }

    }

}
