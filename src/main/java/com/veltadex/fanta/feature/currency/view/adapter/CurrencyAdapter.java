/*
 * Feeds a RecyclerView three fixed rows built from one CurrencyState: the account balance, a row
 * carrying the product catalogue, and a hint row. Each row is an Item tagged with an ItemType, and
 * that type's ordinal serves as the view type. onCreateViewHolder and onBindViewHolder map the
 * number back to the enum to pick and feed the matching holder. The state is held by reference, so
 * a caller changes it and then calls refresh to rebuild the rows and redraw the list.
 */
package com.veltadex.fanta.feature.currency.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.currency.model.Product;
import com.veltadex.fanta.feature.currency.model.state.CurrencyState;
import com.veltadex.fanta.feature.currency.view.viewHolder.AccountBalanceViewHolder;
import com.veltadex.fanta.feature.currency.view.viewHolder.CurrencyListViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class CurrencyAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    @NonNull
    private final CurrencyState state;

    @NonNull
    private List<Item> items;

    /**
     * Rows are built at once, so the count is 3 from construction, and the balance row takes
     * whatever the state holds now, possibly null.
     */
    public CurrencyAdapter(@NonNull CurrencyState state) {
        this.state = state;
        this.items = Collections.emptyList();
        buildItems();
    }

    /**
     * Builds a new list each time; the balance is copied into its Item, so later state changes
     * reach the list only after another build.
     */
    private void buildItems() {
        List<Item> newItems = new ArrayList<>();
        newItems.add(new Item(ItemType.ACCOUNT_BALANCE).setBalance(state.getBalance()));
        newItems.add(new Item(ItemType.CHOOSE_CURRENCY_PRODUCT2_LIST).setProducts(CurrencyState.PRODUCTS));
        newItems.add(new Item(ItemType.FANTA_CURRENCY_HINT));
        this.items = newItems;
    }

    /**
     * Rebuilds every row and redraws the whole list; no per-row change notifications are sent.
     */
    public void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Uses the enum ordinal, for example the hint row at position 2 gives view type 2, so
        // reordering the ItemType constants changes these numbers.
        return items.get(position).type.ordinal();
    }

    private enum ItemType {

        ACCOUNT_BALANCE, CHOOSE_CURRENCY_PRODUCT2_LIST, FANTA_CURRENCY_HINT;

        /**
         * Maps a view type back to its constant and returns null for any number outside 0 to 2
         * instead of throwing.
         */
        public static ItemType fromOrdinal(int ordinal) {
            ItemType[] values = ItemType.values();
            return (ordinal >= 0 && ordinal < values.length)
                    ? values[ordinal]
                    : null;
        }

    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Starts from the shared EmptyViewHolder so that an unrecognised view type still yields a
        // holder.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        ItemType type = ItemType.fromOrdinal(viewType);
        if (type != null) {
            switch (type) {
                case ACCOUNT_BALANCE: {
                    viewHolder = new AccountBalanceViewHolder(ViewInflater.inflate(
                            R.layout.item_fanta_currency_account_balance, parent, false));
                    break;
                }
                case CHOOSE_CURRENCY_PRODUCT2_LIST: {
                    viewHolder = new CurrencyListViewHolder(ViewInflater.inflate(
                            R.layout.item_fanta_currency_choose_currency_product_2_list,
                            parent, false));
                    break;
                }
                case FANTA_CURRENCY_HINT: {
                    viewHolder = new com.veltadex.fanta.feature.currency.view.viewHolder.EmptyViewHolder(ViewInflater.inflate(
                            R.layout.item_fanta_currency_hint, parent, false));
                    break;
                }
            }
        }
        return viewHolder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // Reads the holder's own view type; each cast below relies on it matching the holder class
        // created for that type.
        ItemType type = ItemType.fromOrdinal(viewHolder.getItemViewType());
        if (type != null) {
            final Item item = items.get(position);
            switch (type) {
                case ACCOUNT_BALANCE: {
                    ((AccountBalanceViewHolder) viewHolder).bindBalance(item.getBalance());
                    break;
                }
                case CHOOSE_CURRENCY_PRODUCT2_LIST: {
                    ((CurrencyListViewHolder) viewHolder).bindCurrencies(item.getProducts());
                    break;
                }
                case FANTA_CURRENCY_HINT: {
                    ((com.veltadex.fanta.feature.currency.view.viewHolder.EmptyViewHolder) viewHolder).bind();
                    break;
                }
            }
        }
    }

    /**
     * Data for one row: only the field that matches its type is set, balance for the balance row
     * and products for the list row, and the hint row carries neither.
     */
    private static final class Item {

        @NonNull
        private final ItemType type;

        private Integer balance;

        private Product[] products;

        public Item(@NonNull ItemType type) {
            this.type = type;
        }

        Integer getBalance() {
            return balance;
        }

        Item setBalance(Integer balance) {
            this.balance = balance;
            return this;
        }

        Product[] getProducts() {
            return products;
        }

        Item setProducts(@NonNull Product[] products) {
            this.products = products;
            return this;
        }

    }

}
