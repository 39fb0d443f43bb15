/*
 * Shows a confirmation dialog for leaving a goal. newInstance packs the goal id, title, calling
 * page id and source type into the arguments, and initFromBundle reads them back under the same
 * keys. initViews strips the window chrome, records exposure tracking for both buttons, and wires
 * them. The give-up button dismisses the dialog and posts a GoalTab event on RxBus carrying the
 * goal id and page id, so only the page whose identity matches reacts. The other button only
 * dismisses.
 */
package com.veltadex.fanta.feature.goal.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.goal.model.entity.GoalTab;

import java.util.HashMap;

public final class AbandonGoalDialogFragment extends FDDialogFragment {

    /**
     * Identity hash of the page that opened the dialog. It is echoed back in the GoalTab event so
     * other pages filter it out.
     */
    private int pageId;

    private String goalId;

    private String goalTitle;
    private String goalFromType;

    /**
     * Arguments go through the Bundle rather than fields so they survive fragment recreation. The
     * keys must match those read in initFromBundle.
     */
    public static AbandonGoalDialogFragment newInstance(@NonNull String goalId, @NonNull String goalTitle, int pageId,
                                                        @NonNull String fromType) {
        AbandonGoalDialogFragment fragment = new AbandonGoalDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param_goal_id", goalId);
        bundle.putString("param_goal_title", goalTitle);
        bundle.putInt("page_id", pageId);
        bundle.putString("goal_from_type", fromType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initFromBundle(@Nullable Bundle bundle) {
        super.initFromBundle(bundle);
        Bundle arguments = getArguments();
        if (arguments != null) {
            goalId = arguments.getString("param_goal_id");
            goalTitle = arguments.getString("param_goal_title");
            pageId = arguments.getInt("page_id");
            goalFromType = arguments.getString("goal_from_type");
        } else {
            // Without arguments goalId stays null, and the give-up click then only dismisses
            // without posting anything.
            goalId = null;
        }
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The title bar is removed and the window background is made transparent, so only the
        // layout's own background shows.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        TextView giveUpView = (TextView) findView(R.id.text_view_give_up);
        TextView insistView = (TextView) findView(R.id.text_view_insist_on);

        // The extra tracking data is read from the argument fields. Title and source may be null
        // when no arguments were set.
        HashMap<String, Object> rawData = new HashMap<>();
        rawData.put("goal_id", goalId);
        rawData.put("goal_name", goalTitle);
        rawData.put("goal_from", goalFromType);
        ExposureEvents.trackRaw(giveUpView, rawData);
        ExposureEvents.trackView(giveUpView, argsHolder);

        giveUpView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // Dismissal comes first and happens whether or not an event is posted.
                dismiss();
                if (goalId != null) {
                    // The subscriber, not this dialog, performs the leave request. It matches
                    // pageId against its own identity hash.
                    RxBus.post(new GoalTab(goalId, pageId));
                }
            }
        });

        ExposureEvents.trackView(insistView, argsHolder);
        insistView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_goal_abandon;
    }
}
