/*
 * Builds the RecyclerView list for the account-binding screen from the single TypeRequest held in
 * a DataWrapper. loadItems turns its type string into BindItem rows. getItemViewType gives each
 * row's BindItemType ordinal to RecyclerView as its view type. createHolder maps that ordinal back
 * to a holder class and layout, and bindHolder passes the row's account string to the holder. The
 * items list is the shared state: refresh rebuilds it from whatever the wrapper holds at that
 * moment and then tells RecyclerView to redraw.
 */
package com.veltadex.fanta.feature.login.view.bind;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.TypeRequest;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.paging.DataWrapper;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BindAccountAdapter extends RecyclerView.Adapter {

    /**
     * Row kinds. Each constant's ordinal serves as the RecyclerView view type in both directions:
     * ordinal() in getItemViewType and fromOrdinal in createHolder and bindHolder.
     */
    private enum BindItemType {

        // 描述-未绑定
        DESCRIPTION_UNBINDING,

        // 按钮-未绑定
        UNBINDING,

        // 描述-已绑定
        DESCRIPTION_BOUND,

        // 按钮-已绑定
        BOUND;

        /**
         * Reverses ordinal(). Any value outside 0..3 yields null instead of throwing, and callers
         * treat null as a row with no content.
         */
        private static BindItemType fromOrdinal(int ordinal) {
            final BindItemType[] values = BindItemType.values();
            if (ordinal < 0 || ordinal >= values.length) {
                return null;
            } else {
                return values[ordinal];
            }
        }
    }

    /**
     * One row: its kind plus an optional account string ("weixin" or "alipay"). The
     * DESCRIPTION_UNBINDING row leaves account null.
     */
    private class BindItem {

        private final BindItemType type;
        private String account;

        public BindItem(BindItemType type) {
            this.type = type;
        }

        /**
         * Returns this so a row can be built and given its account in one expression.
         */
        private BindItem setAccount(String account) {
            this.account = account;
            return this;
        }
    }

    @NonNull
    private final DataWrapper<TypeRequest> accountStatus;

    @NonNull
    private List<BindItem> items;


    public BindAccountAdapter(
            @NonNull final DataWrapper<TypeRequest> accountStatus) {

        super();
        this.accountStatus = accountStatus;
        // Start with an empty list so the field is never null, even though loadItems replaces it
        // straight away.
        items = Collections.emptyList();
        loadItems();
    }

    /**
     * Builds a fresh list and swaps it in whole. "unbind" gives three rows: the description, then
     * one button per provider. "weixin" or "alipay" gives two rows naming that provider. A null
     * TypeRequest or any other type string gives an empty list, so getItemCount returns 0.
     */
    private void loadItems() {
        List<BindItem> items = new ArrayList<>();
        TypeRequest accountStatusTmp = accountStatus.getData();
        if (accountStatusTmp != null) {
            final String status = accountStatusTmp.getType();
            if ("unbind".equals(status)) {
                items.add(new BindItem(BindItemType.DESCRIPTION_UNBINDING));
                items.add(new BindItem(BindItemType.UNBINDING).setAccount("weixin"));
                items.add(new BindItem(BindItemType.UNBINDING).setAccount("alipay"));
            } else if ("weixin".equals(status)) {
                items.add(new BindItem(BindItemType.DESCRIPTION_BOUND).setAccount("weixin"));
                items.add(new BindItem(BindItemType.BOUND).setAccount("weixin"));
            } else if ("alipay".equals(status)) {
                items.add(new BindItem(BindItemType.DESCRIPTION_BOUND).setAccount("alipay"));
                items.add(new BindItem(BindItemType.BOUND).setAccount("alipay"));
            }
        }
        this.items = items;
    }

    public void refresh() {
        loadItems();
        // Needed because the list is replaced wholesale; without it RecyclerView keeps drawing the
        // old rows and positions.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            @NonNull final ViewGroup parent,
            final int viewType) {

        return createHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerHolder createHolder(
            @NonNull final ViewGroup parent,
            final int viewType) {

        // Fallback holder, returned for any view type that does not map to a BindItemType.
        BaseRecyclerHolder holder = new EmptyViewHolder(parent);
        final BindItemType type = BindItemType.fromOrdinal(viewType);
        if (type == null) {
            return holder;
        }
        switch (type) {
            case DESCRIPTION_UNBINDING:
                // 说明
                holder = new com.veltadex.fanta.feature.login.view.viewholder.DescriptionUnbindingViewHolder(
                        ViewInflater.inflate(R.layout.item_view_description_unbinding, parent, false));
                break;
            case UNBINDING:
                // 微信绑定按钮 / 支付宝绑定按钮
                holder = new com.veltadex.fanta.feature.login.view.viewholder.BindingButtonViewHolder(
                        ViewInflater.inflate(R.layout.item_view_unbinding, parent, false));
                break;
            case DESCRIPTION_BOUND:
                holder = new com.veltadex.fanta.feature.login.view.viewholder.BoundDescriptionViewHolder(
                        ViewInflater.inflate(R.layout.item_view_description_bound, parent, false));
                break;
            case BOUND:
                // 已绑定
                holder = new com.veltadex.fanta.feature.login.view.viewholder.BoundStatusViewHolder(
                        ViewInflater.inflate(R.layout.item_view_bound, parent, false));
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(
            @NonNull final RecyclerView.ViewHolder holder,
            final int position) {

        // The cast holds because every holder createHolder returns is a BaseRecyclerHolder.
        bindHolder((BaseRecyclerHolder) holder, position);
    }

    public void bindHolder(
            @NonNull final BaseRecyclerHolder holder,
            final int position) {

        // The row kind is read from the holder's view type, which getItemViewType supplied.
        // DESCRIPTION_UNBINDING falls to default and is given no data.
        final BindItemType type = BindItemType.fromOrdinal(holder.getItemViewType());
        if (type == null) {
            return;
        }
        // position must lie within the current items list. This holds as long as every replacement
        // of items is followed by notifyDataSetChanged.
        final BindItem item = items.get(position);
        switch (type) {
            case UNBINDING:
                com.veltadex.fanta.feature.login.view.viewholder.BindingButtonViewHolder bindingButtonViewHolder =
                        (com.veltadex.fanta.feature.login.view.viewholder.BindingButtonViewHolder) holder;
                bindingButtonViewHolder.bind(item.account);
                break;
            case DESCRIPTION_BOUND:
                com.veltadex.fanta.feature.login.view.viewholder.BoundDescriptionViewHolder boundDescriptionViewHolder =
                        (com.veltadex.fanta.feature.login.view.viewholder.BoundDescriptionViewHolder) holder;
                boundDescriptionViewHolder.bind(item.account);
                break;
            case BOUND:
                com.veltadex.fanta.feature.login.view.viewholder.BoundStatusViewHolder boundStatusViewHolder =
                        (com.veltadex.fanta.feature.login.view.viewholder.BoundStatusViewHolder) holder;
                boundStatusViewHolder.bind(item.account);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // For example, the second row of an "unbind" list is UNBINDING, so this returns 1.
        return items.get(position).type.ordinal();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
