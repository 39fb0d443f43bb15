/*
 * Binds the course row that holds two entries, the outline and the learning group. Each tap posts
 * a CourseraDetailClickEvent on the bus with the course id fixed at construction and the matching
 * click type, so a listener elsewhere decides what opens. bindActions logs exposure for both
 * layouts and replaces their click listeners on every bind.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.model.event.CourseraDetailClickEvent;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;

/**
 * ViewHolder (课程 -> 目录与学习群)
 */
public final class OutlineViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final RelativeLayout outlineLayout;
    @NonNull
    private final RelativeLayout learningGroupLayout;

    /**
     * The id sent in both click events comes from this constructor value.
     */
    private final int courseId;
    @NonNull
    private final ReferrerTracker trackInfo;

    public OutlineViewHolder(@NonNull View itemView, int courseId, @NonNull ReferrerTracker trackInfo) {
        super(itemView);
        this.courseId = courseId;
        this.trackInfo = trackInfo;
        this.outlineLayout = (RelativeLayout) this.findView(R.id.relative_layout_outline);
        this.learningGroupLayout = (RelativeLayout) this.findView(R.id.relative_layout_learning_group);
    }

    public void bindActions(@NonNull final Course course) {
        // Exposure is logged separately for each entry, so the two layouts are tracked as distinct
        // views with the same referrer.
        ExposureEvents.trackView(outlineLayout, trackInfo);
        outlineLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The outline tap carries the OUTLINE type; the learning-group tap below differs
                // only in its type.
                RxBus.post(new CourseraDetailClickEvent(courseId, CourseraDetailClickEvent.ClickType.OUTLINE));
            }
        });

        ExposureEvents.trackView(learningGroupLayout, trackInfo);
        learningGroupLayout.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                RxBus.post(new CourseraDetailClickEvent(courseId, CourseraDetailClickEvent.ClickType.LEARNING_GROUP));
            }
        });
    }

}
