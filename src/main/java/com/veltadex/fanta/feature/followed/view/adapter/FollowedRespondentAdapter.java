/*
 * Shows a list of user profiles taken from a list model, one row per entry. The adapter reads the
 * model's list once at construction and again on each refresh(), which also redraws every row. A
 * null entry in that list gets an empty row instead of an account row.
 */
package com.veltadex.fanta.feature.followed.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.model6.UserProfile;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.followed.data.FollowedRespondentListModel;
import com.veltadex.fanta.feature.followed.view.viewholder.FollowedAccountViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * The accounts the user follows.
 */
public final class FollowedRespondentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ACCOUNT = 1;

    @NonNull
    private final FollowedRespondentListModel model;

    @NonNull
    private final ReferrerTracker tracker;

    /**
     * Never null after construction, because a null list from the model becomes an empty list, so
     * getItemCount then returns 0.
     */
    private List<UserProfile> items;

    public FollowedRespondentAdapter(@NonNull FollowedRespondentListModel model, @NonNull ReferrerTracker tracker) {
        this.model = model;
        this.tracker = tracker;
        buildItems();
    }

    private void buildItems() {
        List<UserProfile> list = model.getItems();
        items = list == null ? Collections.<UserProfile>emptyList() : list;
    }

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
        // The view type follows each entry itself, so null entries and profiles can be mixed in
        // one list.
        return items.get(position) == null ? TYPE_EMPTY : TYPE_ACCOUNT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ACCOUNT) {
            return new FollowedAccountViewHolder(
                    ViewInflater.inflate(R.layout.item_followed_account, parent, false));
        }
        return new EmptyViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Empty rows are not bound. The third argument is true for every row but the last: with 3
        // items, positions 0 and 1 pass true and position 2 passes false.
        if (holder instanceof FollowedAccountViewHolder) {
            ((FollowedAccountViewHolder) holder).bind(items.get(position), position,
                    position < items.size() - 1, tracker);
        }
    }
}
