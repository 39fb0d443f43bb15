/*
 * Binds a goal to a compact row with its name and a button to adopt it. The button posts a
 * GoalBecomeMineEvent carrying the goal id and the position fixed at construction. A tap on the
 * row opens the goal detail with the position passed to bind instead. Both views are tracked with
 * the same params, which always name the synthetic first category as from_category.
 */
package com.veltadex.fanta.feature.goal.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.goal.model.Goal;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.goal.model.entity.GoalBecomeMineEvent;
import com.veltadex.fanta.feature.goal.view.fragment.GoalDetailPagerFragment;

import java.util.HashMap;

public final class GoalSimpleViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView titleView;

    private final ImageView becomeMineButton;

    /**
     * Fixed when the holder is created and sent only with GoalBecomeMineEvent; bind never updates
     * it.
     */
    private final int position;

    public GoalSimpleViewHolder(final View rootView, final int position, final ReferrerTracker tracker) {
        super(rootView);

        this.tracker = tracker;
        this.position = position;

        this.titleView = findView(R.id.text_view_title);

        this.becomeMineButton = findView(R.id.image_view_become_mine);

    }

    public void bind(final @NonNull Goal goal, final int position) {

        titleView.setText(getGoalName(goal));

        final HashMap<String, Object> trackParams = new HashMap<String, Object>();

        // Id and name go through the guarded getters, so a throwing getter records an empty string
        // instead of failing the bind.
        trackParams.put("goal_id", getGoalId(goal));
        trackParams.put("goal_name", getGoalName(goal));
        trackParams.put("view_scene", "全部小目标列表");
        trackParams.put("from", "goal_list");
        // This is fixed to the name of the synthetic first category that GoalListPagerFragment
        // puts at the front of its tabs.
        trackParams.put("from_category", "都要");

        ExposureEvents.trackView(becomeMineButton, tracker, trackParams);
        becomeMineButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int i, final View view) {
                // Uses the construction-time position, not the one passed to bind.
                RxBus.post(new GoalBecomeMineEvent(getGoalId(goal), GoalSimpleViewHolder.this.position));
            }
        });

        ExposureEvents.trackView(itemView, tracker, trackParams);
        itemView.setOnClickListener(
                new GKOnClickListener() {
                    @Override
                    protected void onClicked(int currentId, View clickedView) {
                        // Uses the bind-time position, unlike the adopt button above.
                        GoalDetailPagerFragment
                                .newInstance(
                                        getGoalId(goal),
                                        "goal_list",
                                        position,
                                        "都要")
                                .postEventWithoutContext();
                    }
                }
        );
    }

    /**
     * Returns an empty string if reading the id throws.
     */
    private String getGoalId(final Goal goal) {
        try {
            return goal.getGoalId();
        } catch (Exception e) {
            return "";
        }
    }

    private String getGoalName(final Goal goal) {
        try {
            return goal.getName();
        } catch (Exception e) {
            return "";
        }
    }

}
