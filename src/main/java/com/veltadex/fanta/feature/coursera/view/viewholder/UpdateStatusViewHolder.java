/*
 * Sets a course's update status line: the finished label, or an optional update-label prefix
 * followed by the lecture count; settings accessors are wrapped so a missing settings object falls
 * back instead of throwing.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Course;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class UpdateStatusViewHolder extends BaseRecyclerHolder {

    private final TextView updateStatusView;

    public UpdateStatusViewHolder(View itemView) {
        super(itemView);

        this.updateStatusView = findView(R.id.text_view_refreshed_section);
    }

    public void bind(@NonNull Course course) {
        // With update label "Weekly" and 12 lectures this gives "Weekly 已更新12节"; if settings
        // cannot be read it gives "已更新12节".
        String updateStatus = isFinished(course) ? "已完结" : getStatusPrefix(course) + "已更新" + course.getLecturesCount() + "节";

        this.updateStatusView.setText(updateStatus);
    }

    private String getStatusPrefix(Course course) {
        try {
            // The trailing space separates the prefix from the count; an exception, e.g. null
            // settings, drops the prefix entirely.
            return course.getSettings().getUpdateLabel() + " ";
        } catch (Exception e) {
            return "";
        }
    }

    private boolean isFinished(Course course) {
        // Failure to read settings counts as not finished, so the count form is shown.
        try {
            return course.getSettings().isFinished();
        } catch (Exception e) {
            return false;
        }
    }
}
