/*
 * RecyclerView adapter that shows the goal content entries of a shared DataList, one row per
 * non-null entry. It snapshots the source into wrapper items at construction and again in refresh,
 * so changes to the source appear only after refresh, which also redraws every row. Each row
 * holder gets the shared ReferrerTracker and its position.
 */
package com.veltadex.fanta.feature.goal.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.veltadex.api.goal.model.GoalContent;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.goal.view.viewholder.GoalRelatedViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoalContentListAdapter extends RecyclerView.Adapter<GoalRelatedViewHolder> {

    @NonNull
    private final DataList<GoalContent> goalSource;

    @NonNull
    private final ReferrerTracker actionHandler;

    @NonNull
    private List<GoalContentItem> items;

    public GoalContentListAdapter(@NonNull DataList<GoalContent> goalSource, @NonNull ReferrerTracker actionHandler) {
        this.goalSource = goalSource;
        this.actionHandler = actionHandler;
        // Gives the NonNull field a value before buildItems replaces it.
        this.items = Collections.emptyList();
        buildItems();
    }

    private void buildItems() {
        List<GoalContent> goals = goalSource.getItems();
        List<GoalContentItem> items;
        if (!ListUtils.isEmpty(goals)) {
            items = new ArrayList<>();
            for (GoalContent goal : goals) {
                // Nulls are dropped, so positions count only real entries: in [A, null, B], B is
                // at position 1.
                if (goal == null) {
                    continue;
                }
                items.add(
                        new GoalContentItem(goal)
                );
            }
        } else {
            // An empty source yields an immutable empty list and zero rows.
            items = Collections.emptyList();
        }
        this.items = items;
    }

    @NonNull
    @Override
    public GoalRelatedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GoalRelatedViewHolder(
                ViewInflater.inflate(R.layout.item_goal_content_list_item_layout, parent, false), actionHandler);
    }

    @Override
    public void onBindViewHolder(@NonNull GoalRelatedViewHolder holder, int position) {
        // The position passed on is the index in the filtered list, not in the source.
        holder.bind(items.get(position).goal, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh() {
        buildItems();
        // Redraws every row, since the rebuilt list may differ anywhere.
        notifyDataSetChanged();
    }

    /**
     * Wraps one non-null content entry for a row.
     */
    private static final class GoalContentItem {
        @NonNull
        private final GoalContent goal;

        public GoalContentItem(@NonNull GoalContent goal) {
            this.goal = goal;
        }
    }
}
