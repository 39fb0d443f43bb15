/*
 * Backs a RecyclerView with one list of notices. setNotices clears the list and reuses addNotices,
 * so both paths end in a single full refresh. A null list adds nothing, which leaves the list
 * empty after setNotices and unchanged after addNotices.
 */
package com.veltadex.fanta.feature.notice.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.notice.api.model.Notice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.notice.view.viewholder.NoticesWithAvatarViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Notices of one category; rows are bound by NoticesWithAvatarViewHolder.
 */
public class NoticeAdapter extends RecyclerView.Adapter<NoticesWithAvatarViewHolder> {

    private final List<Notice> notices = new ArrayList<>();

    public void setNotices(List<Notice> items) {
        notices.clear();
        addNotices(items);
    }

    public void addNotices(List<Notice> items) {
        if (items != null) {
            notices.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public NoticesWithAvatarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticesWithAvatarViewHolder(ViewInflater.inflate(R.layout.item_notices_with_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(NoticesWithAvatarViewHolder holder, int position) {
        // The second argument is true only for the final row; with 5 notices, that is position 4.
        holder.bind(notices.get(position), position == getItemCount() - 1);
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }
}
