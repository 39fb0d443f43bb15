/*
 * Holds the notices shown as cards. setNotices clears the list and then calls appendNotices, so
 * replacing and appending both end in one full refresh. A null list appends nothing, which leaves
 * an empty list after setNotices and an unchanged one after appendNotices.
 */
package com.veltadex.fanta.feature.notice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesCardViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices of one category; rows are bound by NoticesCardViewHolder.
 */
public class NoticesCardAdapter extends RecyclerView.Adapter<NoticesCardViewHolder> {

    private final List<Notice> notices = new ArrayList<>();

    public void setNotices(List<Notice> items) {
        notices.clear();
        appendNotices(items);
    }

    public void appendNotices(List<Notice> items) {
        if (items != null) {
            notices.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public NoticesCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticesCardViewHolder(ViewInflater.inflate(R.layout.item_notices_card, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticesCardViewHolder holder, int position) {
        // The flag marks the final row only; with 3 notices, position 2 gets true.
        holder.bind(notices.get(position), position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }
}
