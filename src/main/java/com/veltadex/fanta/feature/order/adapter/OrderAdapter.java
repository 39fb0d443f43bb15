/*
 * Lists listened-to answers behind a summary row: position 0 shows the total and the balance, and
 * position n shows answer n-1 in its string form. The summary row exists only while answers are
 * loaded, so an empty list has no rows. A new total from setTotalCount shows when row 0 is next
 * bound, while setAccountInfo refreshes every row.
 */
package com.veltadex.fanta.feature.order.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.client.model.AccountInfo;
import com.veltadex.api.client.model.AnswerItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 偷听过的回答
 */
public final class OrderAdapter extends RecyclerView.Adapter<OrderTextHolder> {

    private final List<AnswerItem> answers = new ArrayList<>();
    private final Set<String> supported = new HashSet<>();
    private AccountInfo accountInfo;
    private int totalCount;

    public void setAccountInfo(AccountInfo accountInfo) {
        this.accountInfo = accountInfo;
        notifyDataSetChanged();
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /**
     * Replaces the list; null counts as empty.
     */
    public void setData(List<AnswerItem> items) {
        answers.clear();
        if (items != null) {
            answers.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void appendData(List<AnswerItem> items) {
        if (items != null && !items.isEmpty()) {
            int start = answers.size();
            answers.addAll(items);
            // With 20 answers, rows 0 to 20 exist, so 10 more start at 21 with a count of 31 - 21
            // = 10. From empty, the summary row and all answers are inserted from 0.
            int first = start == 0 ? 0 : start + 1;
            notifyItemRangeInserted(first, getItemCount() - first);
        }
    }

    /**
     * The number of loaded answers, used as the offset of the next page.
     */
    public int getLoadedCount() {
        return answers.size();
    }

    public void markSupported(String discussionId) {
        if (discussionId != null && supported.add(discussionId)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public OrderTextHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderTextHolder(parent);
    }

    /**
     * The first row sums up the listened count and the account's balance.
     */
    @Override
    public void onBindViewHolder(OrderTextHolder holder, int position) {
        if (position == 0) {
            // A missing account or balance gives a null description, which OrderTextHolder hides.
            Integer balance = accountInfo != null ? accountInfo.getBalance() : null;
            holder.bind("共偷听 " + totalCount + " 个回答", balance != null ? "余额 " + balance : null);
        } else {
            holder.bind(String.valueOf(answers.get(position - 1)), null);
        }
    }

    @Override
    public int getItemCount() {
        return answers.isEmpty() ? 0 : answers.size() + 1;
    }
}
