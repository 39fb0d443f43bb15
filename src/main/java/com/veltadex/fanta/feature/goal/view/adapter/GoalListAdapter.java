/*
 * RecyclerView adapter for a goal list that shows each goal either as a full card or as a simple
 * row. buildItems snapshots the non-null goals of the GoalNameSelector into GoalListItem wrappers
 * and picks the row kind: without animation every goal is a card, with animation only goals whose
 * participant flag is TRUE are cards. The kind's enum ordinal is the RecyclerView view type,
 * decoded back in onCreateViewHolder and onBindViewHolder. Changes in the source appear only after
 * refresh.
 */
package com.veltadex.fanta.feature.goal.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.view.holder.EmptyViewHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.common.view.util.ViewInflater;
import com.veltadex.fanta.feature.goal.model.data.GoalNameSelector;
import com.veltadex.fanta.feature.goal.view.viewholder.GoalItemViewHolder;
import com.veltadex.fanta.feature.goal.view.viewholder.GoalSimpleViewHolder;

import java.util.ArrayList;
import java.util.List;

public final class GoalListAdapter extends RecyclerView.Adapter<BaseRecyclerHolder> {

    /**
     * Decides how row kinds are chosen and is also passed on to card holders in bind.
     */
    private final boolean animated;

    @NonNull
    private final GoalNameSelector goalSource;

    /**
     * Passed unchanged to both holder types.
     */
    private final int layoutMode;

    @NonNull
    private final ReferrerTracker actionHandler;

    @NonNull
    private List<GoalListItem> items;

    public GoalListAdapter(boolean animated, @NonNull GoalNameSelector goalSource, int layoutMode, @NonNull ReferrerTracker actionHandler) {
        this.animated = animated;
        this.goalSource = goalSource;
        this.layoutMode = layoutMode;
        this.actionHandler = actionHandler;
        // Replaced at once by buildItems; set so the NonNull field always has a value.
        this.items = new ArrayList<>();
        buildItems();
    }

    private void buildItems() {
        List<GoalListItem> tempItems = new ArrayList<>();
        List<Goal> goals = goalSource.getItems();
        // Requires getItems to return a list; a null list would throw NullPointerException here.
        for (int i = 0; i < goals.size(); i++) {
            Goal goal = goals.get(i);
            if (goal == null) {
                continue;
            }
            if (!animated) {
                tempItems.add(
                        new GoalListItem(ItemViewType.GOAL_CARD).withGoal(goal)
                );
            } else {
                // Boolean.TRUE.equals treats a null participant flag as not joined, so such a goal
                // gets a simple row.
                if (Boolean.TRUE.equals(goal.getParticipant())) {
                    tempItems.add(
                            new GoalListItem(ItemViewType.GOAL_CARD).withGoal(goal)
                    );
                } else {
                    tempItems.add(
                            new GoalListItem(ItemViewType.GOAL_NOT_CARD).withGoal(goal)
                    );
                }
            }
        }
        this.items = tempItems;
    }

    @NonNull
    @Override
    public BaseRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The empty holder is the fallback for any view type that does not decode.
        BaseRecyclerHolder viewHolder = new EmptyViewHolder(parent);
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewType);
        if (itemViewType == null) {
            return viewHolder;
        }

        switch (itemViewType) {
            case GOAL_CARD: {
                View itemView = ViewInflater.inflate(R.layout.item_goal_list_card_layout, parent, false);
                // Card holders also receive the tracker's category value alongside the tracker
                // itself.
                viewHolder = new GoalItemViewHolder(itemView, layoutMode, actionHandler.getFromCategory(), actionHandler);
                break;
            }
            case GOAL_NOT_CARD: {
                View itemView = ViewInflater.inflate(R.layout.item_goal_list_not_card_layout, parent, false);
                viewHolder = new GoalSimpleViewHolder(itemView, layoutMode, actionHandler);
                break;
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRecyclerHolder viewHolder, int position) {
        // The type is read from the holder, not from the position, so the casts below always match
        // the holder class created for that type.
        ItemViewType itemViewType = ItemViewType.getItemViewType(viewHolder.getItemViewType());
        if (itemViewType == null) {
            return;
        }
        GoalListItem item = items.get(position);
        switch (itemViewType) {
            case GOAL_CARD: {
                GoalItemViewHolder itemViewHolder = (GoalItemViewHolder) viewHolder;
                // Only card rows receive the animated flag.
                itemViewHolder.bind(item.goal, animated, position);
                break;
            }
            case GOAL_NOT_CARD: {
                GoalSimpleViewHolder itemViewHolder = (GoalSimpleViewHolder) viewHolder;
                itemViewHolder.bind(item.goal, position);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        GoalListItem item = items.get(position);
        // GOAL_CARD maps to 0 and GOAL_NOT_CARD to 1; encoding and decoding both use the same
        // enum, so the mapping stays consistent if constants are reordered.
        return item.viewType.ordinal();
    }

    public final void refresh() {
        buildItems();
        notifyDataSetChanged();
    }

    public static final class GoalListItem {
        private final ItemViewType viewType;
        private Goal goal;

        GoalListItem(ItemViewType viewType) {
            this.viewType = viewType;
        }

        /**
         * Returns this so an item can be created and filled in one expression.
         */
        GoalListItem withGoal(@NonNull Goal goal){
            this.goal = goal;
            return this;
        }
    }

    public enum ItemViewType {
        GOAL_CARD,
        GOAL_NOT_CARD;

        /**
         * Bounds-checked decode: 0 and 1 map to the constants, any other value such as 2 or -1
         * gives null.
         */
        public static ItemViewType getItemViewType(int position) {
            ItemViewType[] viewTypes = values();
            return position >= 0 && position < viewTypes.length ?
                    viewTypes[position] : null;
        }
    }
}
