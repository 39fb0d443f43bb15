/*
 * Shows the reply count and the current sort choice above a post's replies. bind fills both labels
 * from the post and the sort value, and a tap on the sort label swaps in an up arrow and opens the
 * sort menu through CourseraPostReplySortUtils with this course id, the label as anchor and the
 * sort value from bind.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.CourseTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.util.CourseraPostReplySortUtils;

import java.util.Locale;

public final class ReplySortViewHolder extends BaseRecyclerHolder {

    private final int courseId;
    private final TextView sortView;
    private final TextView countView;

    public ReplySortViewHolder(View itemView, int courseId) {
        super(itemView);

        this.courseId = courseId;
        this.sortView = findView(R.id.text_view_exercise_reply_sort);
        this.countView = findView(R.id.text_view_exercise_detail_reply_count);
    }

    public void bind(@NonNull CourseTopic post, final String replySort, ReferrerTracker styleHelper) {
        // A null count becomes 0 through valueOrZero, giving "回复 0"; 15 comments give "回复 15".
        String sortString = String.format(Locale.getDefault(), "回复 %d", IntUtils.valueOrZero(post.getCommentsCount()));
        this.countView.setText(sortString);

        // Only "look_old_reply" selects the old-first label; any other value, including null,
        // shows the new-first label.
        if ("look_old_reply".equals(replySort)) {
            this.sortView.setText("先看老回复");
        } else {
            this.sortView.setText("先看新回复");
        }
        ExposureEvents.trackView(this.sortView, styleHelper);

        this.sortView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // Bounds are set explicitly because setCompoundDrawables draws with the bounds as
                // given; bind itself never sets this drawable, so it stays until changed
                // elsewhere.
                Drawable arrowUpIcon = sortView.getResources().getDrawable(R.drawable.icon_arrow_up);
                arrowUpIcon.setBounds(0, 0, arrowUpIcon.getMinimumWidth(), arrowUpIcon.getMinimumHeight());
                sortView.setCompoundDrawables(null, null, arrowUpIcon, null);

                // replySort is the value captured at bind, so the menu opens against the sort
                // shown on the label.
                CourseraPostReplySortUtils.showSortMenu(courseId, sortView, replySort);
            }
        });
    }
}
