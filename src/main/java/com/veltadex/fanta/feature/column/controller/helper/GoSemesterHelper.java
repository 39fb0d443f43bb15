/*
 * Shows a dismissible bar on the column page pointing to a new semester. shouldShow asks
 * GoingSemesterHint whether the hint applies to the current column detail. After bindViews, render
 * makes the bar visible, tracks exposures and wires both buttons. The go button opens the
 * unsubscribed detail through GoingSemesterHint, while close hides the bar and calls
 * recordHintShown.
 */
package com.veltadex.fanta.feature.column.controller.helper;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.controller.util.GoingSemesterHint;
import com.veltadex.fanta.feature.column.model.state.ColumnModel;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.audio.FragmentPresenter;

/**
 * 前往新学期的提示条
 * */
public class GoSemesterHelper extends FragmentPresenter {

    private final
    @NonNull
    ColumnModel columnModel;

    private final
    @NonNull
    ReferrerTracker exposureTracker;

    public GoSemesterHelper(@NonNull FDFragment fragment,
                            @NonNull ColumnModel columnModel,
                            @NonNull ReferrerTracker exposureTracker) {
        super(fragment);
        this.columnModel = columnModel;
        this.exposureTracker = exposureTracker;
    }

    private ConstraintLayout semesterLayout;
    private TextView goButton;
    private ImageView closeButton;
    /**
     * False until bindViews finds the fragment, and reset by unbindViews; render does nothing
     * while it is false.
     */
    private boolean bound;  // 是否与视图绑定

    public void bindViews() {
        final FDFragment fragment = getFragment();
        if (fragment != null) {
            semesterLayout = (ConstraintLayout) fragment.findView(R.id.cl_go_semester);
            goButton = (TextView) semesterLayout.findViewById(R.id.tv_btn_go_semester);
            closeButton = (ImageView) semesterLayout.findViewById(R.id.iv_btn_close);

            bound = true;
        } else {
            bound = false;
        }
    }

    public void unbindViews() {
        semesterLayout = null;
        goButton = null;
        closeButton = null;
        bound = false;
    }

    /**
     * 是否应该显示
     */
    public boolean shouldShow() {
        return GoingSemesterHint.shouldShowHint(columnModel.getColumnDetail());
    }

    /**
     * 渲染数据
     */
    public void render() {
        // render does not check shouldShow itself, so callers decide whether to call it.
        if (!bound) {
            return;
        }
        semesterLayout.setVisibility(View.VISIBLE);

        ExposureEvents.trackView(goButton, exposureTracker);
        goButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // The column detail is read at click time rather than when render ran.
                GoingSemesterHint.openUnsubscribedDetail(columnModel.getColumnDetail());
            }
        });

        ExposureEvents.trackView(closeButton, exposureTracker);
        closeButton.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View v) {
                // Hides the bar at once, then passes the current detail to recordHintShown;
                // shouldShowHint makes the decision on later calls to shouldShow.
                semesterLayout.setVisibility(View.GONE);
                GoingSemesterHint.recordHintShown(columnModel.getColumnDetail());
            }
        });
    }
}
