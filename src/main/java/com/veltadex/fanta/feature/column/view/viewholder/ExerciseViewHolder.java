/*
 * Binds an exercise activity into a text row with its title, summary and date, plus a tap that
 * posts the exercise detail fragment event for the exercise id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.ExerciseInfo;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.fragment.ColumnExerciseDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class ExerciseViewHolder extends ColumnTextViewHolder {

    public ExerciseViewHolder(View itemView, ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindExercise(@NonNull Activity2 activity) {
        // Reset first, so a recycled row is blank when the activity carries no exercise.
        reset();
        ExerciseInfo exerciseInfo = activity.getExercise();
        if (exerciseInfo != null) {
            setTitle(exerciseInfo.getTitle());
            // Unlike the lesson and article rows, the second argument is always false here, with
            // no voice check.
            bindContent(exerciseInfo.getSummary(), false);
            bindDate(activity.getFormatDateCreated());
            final String id = exerciseInfo.getId();
            bindClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View v) {
                    ColumnExerciseDetailFragment
                            .newInstance(id)
                            .postEventWithoutContext();
                }
            });
        }
    }

}
