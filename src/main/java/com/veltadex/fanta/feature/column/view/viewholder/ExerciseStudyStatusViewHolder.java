/*
 * Shows whether an exercise lesson is marked done and lets the user toggle that state. bind sets
 * the icon, status text and cancel link from the lesson's done flag. It wires the icon and the
 * cancel link to one listener, which posts an ExerciseAnswerEvent with the lesson id and the done
 * flag. The holder never changes its own display on click; the views update only when bind runs
 * again with new data.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.model.event.ExerciseAnswerEvent;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.a.o.model.CourseLesson;

public final class ExerciseStudyStatusViewHolder extends BaseRecyclerHolder {

    private final ImageView statusIcon;

    private final TextView statusText;

    private final TextView cancelText;

    public ExerciseStudyStatusViewHolder(View itemView, @NonNull ReferrerTracker trackingInfo) {
        super(itemView);
        statusIcon = (ImageView)findView(R.id.image_view_exercise_study_status);
        statusText = (TextView)findView(R.id.text_view_exercise_study_status);
        cancelText = (TextView)findView(R.id.text_view_cancel_study_status);

        // Registered once in the constructor because the tracked views are fixed for the holder's
        // life, unlike the bound lesson.
        ExposureEvents.trackView(statusIcon, trackingInfo);
        ExposureEvents.trackView(cancelText, trackingInfo);
    }

    public void bind(@NonNull final CourseLesson lesson) {
        boolean done = BooleanUtils.valueOrFalse(lesson.getDone());

        // Done shows the studied icon with the cancel link; not done hides the link, leaving the
        // icon as the only click target.
        if (done) {
            statusIcon.setBackgroundResource(R.drawable.icon_studied);
            statusText.setText("完成学习");
            cancelText.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setBackgroundResource(R.drawable.icon_studing);
            statusText.setText("点击标记完成");
            cancelText.setVisibility(View.GONE);
        }

        // Reads lesson.getDone() when clicked rather than reusing the local flag, so the event
        // carries the lesson's flag at click time.
        GKOnClickListener listener = new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                RxBus.post(new ExerciseAnswerEvent(
                        lesson.getId(),
                        BooleanUtils.valueOrFalse(lesson.getDone())
                ));
            }
        };

        statusIcon.setOnClickListener(listener);
        cancelText.setOnClickListener(listener);
    }

}
