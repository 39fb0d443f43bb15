/*
 * Footer row that shows a discussion total and opens a detail screen when tapped. Both bind
 * overloads set the same "查看全部N条讨论" text and record an exposure for the whole row. They differ
 * only in the screen they open: an article comment opens the article post detail by article id and
 * comment id, and a post comment opens the post reply detail by post id and comment id.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.ArticleComment;
import com.veltadex.api.network.model.Comment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnArticlePostDetailFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostReplyDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import java.util.Locale;

public final class ReplyCountViewHolder extends BaseRecyclerHolder {

    /**
     * Given once at construction and used for the exposure on every bind.
     */
    private final ReferrerTracker tracker;

    private final TextView countView;

    public ReplyCountViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.countView = (TextView) findView(R.id.text_view_reply_item_count);
    }

    public void bind(@NonNull final ArticleComment reply, final int totalCount) {
        // totalCount is shown as passed in and not computed from the reply; 5 gives "查看全部5条讨论".
        countView.setText(String.format(Locale.getDefault(), "查看全部%d条讨论", totalCount));
        ExposureEvents.trackView(itemView, tracker);
        // Each bind replaces the row's listener, so a tap always opens the screen for the most
        // recently bound reply.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                final ColumnArticlePostDetailFragment fragment
                        = ColumnArticlePostDetailFragment.newInstance(reply.getArticleId(), reply.getId());
                fragment.postEventWithoutContext();
            }
        });
    }

    public void bind(@NonNull final Comment reply, final int totalCount) {
        countView.setText(String.format(Locale.getDefault(), "查看全部%d条讨论", totalCount));
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // The third argument is passed as null; only the post id and comment id identify
                // the screen.
                ColumnPostReplyDetailFragment.newInstance(reply.getPostId(), reply.getId(), null)
                        .postEventWithoutContext();
            }
        });
    }
}
