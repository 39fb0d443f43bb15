/*
 * Binds the "view N discussions" footer under a comment. Tapping anywhere on the row opens the
 * comment's post-detail screen with the row position. Each bind registers exposure tracking again
 * and replaces the click listener, so a recycled holder always uses the comment from the latest
 * bind.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlinePostDetailFragment;

import java.util.Locale;

public final class ReplyCountViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView replyCountView;

    public ReplyCountViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.replyCountView = (TextView) findView(R.id.text_view_reply_item_count);
    }

    public void bind(final CommentDetail comment, int replyCount, final int position) {
        // The count is formatted with the device locale; for example, 5 gives "查看5条讨论 >".
        replyCountView.setText(String.format(Locale.getDefault(), "查看%d条讨论 >", replyCount));
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The comment object itself is handed over along with the position, so the detail
                // screen receives exactly what this row was bound with.
                HeadlinePostDetailFragment
                        .newInstance(comment, position, false)
                        .postEventWithoutContext();
            }
        });
    }

}
