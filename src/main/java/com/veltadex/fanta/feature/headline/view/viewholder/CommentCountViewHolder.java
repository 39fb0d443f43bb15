/*
 * Binds a row that shows the comment total in parentheses next to a post-comment button. Tapping
 * the button opens the reply composer for this headline at the row's adapter position, but only
 * after the account manager confirms a login or prompts for one. Each bind registers exposure
 * tracking on the button again and replaces its click listener, so a recycled holder always acts
 * on the headline from the latest bind.
 */
package com.veltadex.fanta.feature.headline.view.viewholder;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.content.model.HeadlineDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.headline.view.fragment.HeadlineReplyFragment;

public final class CommentCountViewHolder extends BaseRecyclerHolder {

    private final ReferrerTracker tracker;

    private final TextView postCommentView;
    private final TextView commentNumberView;

    public CommentCountViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView);
        this.tracker = tracker;
        this.postCommentView = (TextView) findView(R.id.post_comment);
        this.commentNumberView = (TextView) findView(R.id.text_view_comment_number);
    }

    /**
     * The lint suppression is needed because %d is formatted without an explicit locale, so the
     * device default applies. A count of 12 shows as "(12)".
     */
    @SuppressLint("DefaultLocale")
    public void bind(final HeadlineDetail detail, int commentCount, final int position) {
        commentNumberView.setText(String.format("(%d)", commentCount));
        ExposureEvents.trackView(postCommentView, tracker);
        postCommentView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The reply screen opens only when this check returns true; otherwise the tap ends
                // here with nothing posted.
                if (AccountManager.getInstance().checkLoggedInOrPrompt("headline"))
                    HeadlineReplyFragment.newInstance(
                            "headline_reply",
                            detail.getHeadlineId(),
                            position)
                            .postEventWithoutContext();

            }
        });
    }
}
