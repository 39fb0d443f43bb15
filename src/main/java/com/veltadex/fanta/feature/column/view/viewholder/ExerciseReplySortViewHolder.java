/*
 * Shows a forum topic's reply count next to a sort label that opens a sort popup. Each bind sets
 * both texts, records an exposure for the sort view and replaces its click listener. A tap swaps
 * in an up-arrow icon and then opens the popup with the column id, the sort view as anchor, the
 * current sort and "post".
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.a.o.model.ForumTopic;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.controller.util.ReplySortPopup;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.Locale;

public final class ExerciseReplySortViewHolder extends BaseRecyclerHolder {

    private final TextView replyCountView;
    private final TextView sortView;

    /**
     * Fixed at construction and passed to every popup opened from this row.
     */
    private final int columnId;

    public ExerciseReplySortViewHolder(final View itemView, final int columnId) {
        super(itemView);
        this.columnId = columnId;
        sortView = (TextView) findView(R.id.text_view_exercise_reply_sort);
        replyCountView = (TextView) findView(R.id.text_view_exercise_detail_reply_count);
    }

    public void bind(@NonNull final ForumTopic forumPost, @NonNull final String postSort,
                     @NonNull final ReferrerTracker tracker) {
        // The count is formatted with the device locale; for example, 12 replies gives "回复 12".
        final String sortCountStr = String.format(Locale.getDefault(), "回复 %d",
                IntUtils.valueOrZero(forumPost.getRepliesCount()));
        replyCountView.setText(sortCountStr);
        // Only the exact value "asc" picks the older-first label; null or any other value falls
        // through to newer-first.
        if ("asc".equals(postSort)) {
            sortView.setText("先看老回复");
        } else {
            sortView.setText("先看新回复");
        }

        ExposureEvents.trackView(sortView, tracker);
        // The listener is replaced on each bind and captures that call's postSort, so the popup
        // opens with the last bound sort.
        sortView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                final Drawable drawable = sortView.getResources().getDrawable(R.drawable.icon_arrow_up);
                // setCompoundDrawables draws the drawable with its own bounds, so they are set to
                // its minimum size first; without them the icon would have zero size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                sortView.setCompoundDrawables(null, null, drawable, null);
                ReplySortPopup.showSortPopup(columnId, sortView, postSort, "post");
            }
        });
    }
}
