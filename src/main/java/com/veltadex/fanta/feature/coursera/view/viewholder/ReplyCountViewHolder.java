/*
 * Shows a "view N discussions" link under a comment and opens that comment's detail page when
 * tapped. bindReplyCount sets the text, logs exposure for the row and replaces the click listener,
 * capturing the comment for the tap.
 */
package com.veltadex.fanta.feature.coursera.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model2.Comment;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.coursera.view.fragment.LecturePostDetailFragment;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;

import java.util.Locale;

/**
 * ViewHolder (课程 -> 查看N条讨论)
 */
public final class ReplyCountViewHolder
        extends BaseRecyclerHolder {

    @NonNull
    private final ReferrerTracker referrer;
    @NonNull
    private final TextView replyCountView;

    public ReplyCountViewHolder(@NonNull View itemView, ReferrerTracker referrer) {
        super(itemView);
        this.referrer = referrer;
        this.replyCountView = (TextView) this.findView(R.id.text_view_reply_item_count);
    }

    public void bindReplyCount(final Comment comment, int replyCount) {
        // The count fills a fixed template, so 3 gives "查看3条讨论 >".
        replyCountView.setText(String.format(Locale.getDefault(), "查看%d条讨论 >", replyCount));
        ExposureEvents.trackView(itemView, referrer);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                // The detail page is keyed by the id of the comment captured at bind time.
                LecturePostDetailFragment.newInstance(comment.getId()).postEventWithoutContext();
            }
        });
    }
}
