/*
 * Wires the study toolbar row: a study calendar button, a bulk download button and a
 * jump-to-last-position button, each tracked for exposure. All three listeners are set once in the
 * constructor. The first two read the shared ClassHomeModel at tap time, and the third posts a
 * PositionHolder event with the position given at construction. setLastPositionVisible then
 * toggles the jump button from outside.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.Course2;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.coursera.view.fragment.BatchDownloadFragment;
import com.veltadex.fanta.feature.smallclass.comment.ClassHomeModel;
import com.veltadex.fanta.feature.smallclass.model2.PositionHolder;
import com.veltadex.fanta.feature.smallclass.view.fragment.StudyCalendarFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class StudyToolbarViewHolder extends BaseRecyclerHolder {

    /**
     * Shared model read inside the click listeners, so taps see its class id, title and column
     * detail as they are at tap time rather than at construction.
     */
    private final ClassHomeModel dataSource;
    private final TextView toLastPositionView;

    public StudyToolbarViewHolder(View itemView, final int position, ReferrerTracker tracker,
                                  ClassHomeModel dataSource) {
        super(itemView);
        this.dataSource = dataSource;
        TextView studyCalendarView = (TextView) findView(R.id.tv_btn_study_calendar);
        TextView bulkDownloadView = (TextView) findView(R.id.tv_btn_bulk_download);
        this.toLastPositionView = (TextView) findView(R.id.tv_btn_to_last_position);

        ExposureEvents.trackView(studyCalendarView, tracker);
        studyCalendarView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                StudyCalendarFragment.newInstance(StudyToolbarViewHolder.this.dataSource.getClassId(),
                        StudyToolbarViewHolder.this.dataSource.getColumnTitle(), null)
                        .postEventWithoutContext();
            }
        });
        ExposureEvents.trackView(bulkDownloadView, tracker);
        bulkDownloadView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                Course2 detail = StudyToolbarViewHolder.this.dataSource.getColumnDetail();
                // Bulk download does nothing while the model returns no column detail.
                if (detail != null) {
                    BatchDownloadFragment.newInstance(detail.getId(), "class", true,
                            detail.getNarrowImage(), detail.getName())
                            .postEventWithoutContext();
                }
            }
        });
        ExposureEvents.trackView(toLastPositionView, tracker);
        toLastPositionView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int clickedPosition, View view) {
                // Uses the constructor's position, not the clicked position passed to the
                // listener.
                RxBus.post(new PositionHolder(position));
            }
        });
    }

    public void setLastPositionVisible(String lastStudyTimeStr) {
        // The jump button shows only when a last study time string is present; null or empty hides
        // it with GONE.
        if (!TextUtils.isEmpty(lastStudyTimeStr)) {
            toLastPositionView.setVisibility(View.VISIBLE);
        } else {
            toLastPositionView.setVisibility(View.GONE);
        }
    }
}
