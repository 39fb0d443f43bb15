/*
 * Fragment pager with one detail fragment per non-null goal of a GoalCardList, each created with
 * the tracker's source values and its page position. The goal list is a snapshot taken at
 * construction and on refresh, so later edits to the card list show only after refresh.
 */
package com.veltadex.fanta.feature.goal.view.adapter;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.goal.model.data.GoalCardList;
import com.veltadex.fanta.feature.goal.view.fragment.GoalDetailFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description:目标详情页适配器
 */
public final class GoalDetailPagerAdapter extends FragmentStatePagerAdapter {
    @NonNull
    private final GoalCardList goalCardList;

    @NonNull
    private final ReferrerTracker actionHandler;

    private List<Goal> goals;

    public GoalDetailPagerAdapter(FragmentManager fm, @NonNull GoalCardList goalCardList, @NonNull ReferrerTracker actionHandler) {
        super(fm);
        this.actionHandler = actionHandler;
        this.goalCardList = goalCardList;
        this.goals = Collections.emptyList();
        buildGoals();
    }

    private void buildGoals() {
        // A new list is built each time and swapped in whole, so getCount never sees a partly
        // built list.
        List<Goal> tempGoals = new ArrayList<>();
        List<Goal> list = goalCardList.getItems();
        if (!ListUtils.isEmpty(list)) {
            for (Goal goal : list) {
                if (goal == null) {
                    continue;
                }
                tempGoals.add(goal);
            }
        }
        this.goals = tempGoals;
    }

    /**
     * getItemPosition is not overridden, so the default POSITION_UNCHANGED applies and fragments
     * already created keep their old goal; the refresh changes the count and pages created
     * afterwards.
     */
    public void refresh() {
        buildGoals();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return goals.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Called by the pager only when it needs a page's fragment; the position is boxed for
        // newInstance.
        return GoalDetailFragment.newInstance(goals.get(position), actionHandler.getFrom(),
                Integer.valueOf(position), actionHandler.getFromCategory());
    }
}
