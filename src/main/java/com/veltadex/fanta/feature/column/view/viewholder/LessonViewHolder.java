/*
 * Binds a lesson activity into a text row: title, summary and date, plus a tap that posts the
 * lesson detail fragment event for the lesson id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.ColumnAudioItem;
import com.veltadex.a.o.model.VoiceInfo;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.column.view.fragment.ColumnLessonDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

public final class LessonViewHolder extends ColumnTextViewHolder {

    public LessonViewHolder(View itemView, ReferrerTracker referrerTracker) {
        super(itemView, referrerTracker);
    }

    public void bindLesson(@NonNull Activity2 activity) {
        // Reset first, so nothing from a recycled row survives when the activity has no lesson.
        reset();
        ColumnAudioItem columnAudioItem = activity.getLesson();
        if (columnAudioItem != null) {
            setTitle(columnAudioItem.getTitle());
            VoiceInfo voice = columnAudioItem.getVoice();
            // True only if the lesson has a voice with a non-empty id; a voice with an empty id
            // gives false.
            boolean isPlaying = voice != null && ! TextUtils.isEmpty(voice.getId());
            bindContent(columnAudioItem.getSummary(), isPlaying);
            bindDate(activity.getFormatDateCreated());
            // Captured as a final so the listener uses this bind's id.
            final String id = columnAudioItem.getId();
            bindClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int i, View v) {
                    ColumnLessonDetailFragment
                            .newInstance(id)
                            .postEventWithoutContext();
                }
            });
        }
    }

}
