/*
 * Displays the accounts of a DataList of ExpertSummary, one row each. buildItems takes a snapshot
 * of the model's items, skipping nulls, so the adapter does not follow the model by itself;
 * refresh must run after the model changes to rebuild the snapshot and redraw all rows.
 */
package com.veltadex.fanta.feature.category.view.Adapater;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.ExpertSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.categoryhomepage.view.viewholder.MentorViewHolder;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 分类主页账号列表的适配器.
 */
public final class CategoryHomepageAdapter extends RecyclerView.Adapter {

    @NonNull
    private final DataList<ExpertSummary> accounts;
    private final String pageName;
    @NonNull
    private List<AccountItem> items; // 存储所有账号

    public CategoryHomepageAdapter(
            @NonNull DataList<ExpertSummary> accounts, String pageName) {
        this.accounts = accounts;
        this.pageName = pageName;
        this.items = Collections.emptyList();
        this.buildItems();
    }

    /**
     * 返回账号条目数
     */
    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * 计算新的items
     */
    private void buildItems() {
        List<ExpertSummary> itemList = this.accounts.getItems();

        List<AccountItem> newItems;
        if (!ListUtils.isEmpty(itemList)) {
            newItems = new ArrayList<>();
            // Skipping nulls shifts positions: model items [a, null, b] become rows 0 and 1, so
            // row positions need not equal model indexes.
            for (ExpertSummary item : itemList) {
                if (item == null) {
                    continue;
                }
                newItems.add(new AccountItem(item));
            }
        } else {
            // When ListUtils reports the source empty, rows become the shared immutable empty list
            // and the count is 0.
            newItems = Collections.emptyList();
        }
        this.items = newItems;
    }

    /**
     * 刷新
     */
    public void refresh() {
        this.buildItems();
        notifyDataSetChanged();
    }

    @NonNull
    public MentorViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same layout; viewType is not consulted.
        return new MentorViewHolder(
                ViewInflater.inflate(R.layout.item_category_homepage_account, parent, false));
    }

    /**
     * items只是账号列表
     */
    public void bindViewHolder(@NonNull MentorViewHolder holder, int position) {
        final AccountItem item = this.items.get(position);
        // The position passed on is the adapter row, which may differ from the account's index in
        // the model when nulls were skipped.
        holder.bind(item.account, position, this.pageName);
    }

    /**
     * Wraps one non-null account and holds no other state.
     */
    private static final class AccountItem {

        @NonNull
        private final ExpertSummary account;

        public AccountItem(@NonNull ExpertSummary account) {
            this.account = account;
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MentorViewHolder) holder, position);
    }
}
