/*
 * Binds a single title row in a column list in one of two modes: a post title that opens the post
 * detail screen for logged-in users, or a fixed course-forward label that opens the course forward
 * list. Each bind reports an exposure for the item view to the given tracker. Each bind also
 * replaces the item's click listener, so a recycled holder does not keep the previous row's
 * action. Only the post mode changes the prompt view; the course-forward mode leaves its
 * visibility as it was.
 */
package com.veltadex.fanta.feature.column.view.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.PostDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.view.customview.PromptView;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.column.view.fragment.ColumnCourseForwardFragment;
import com.veltadex.fanta.feature.column.view.fragment.ColumnPostDetailFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.storage.AccountManager;

public class ColumnTitleViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    private final PromptView promptView;

    public ColumnTitleViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) findView(R.id.title);
        promptView = (PromptView) findView(R.id.postPrompt);
    }

    public void bindPost(CommunityActivity communityActivity, boolean showPrompt, final String columnId, ReferrerTracker tracker) {

        final PostDetail postDetail = communityActivity.getPost();
        // With no post the row is reset to cleared text, a hidden prompt and no click listener,
        // and it returns before any exposure is tracked.
        if (postDetail == null) {
            titleView.setText(null);
            promptView.setVisibility(View.GONE);
            itemView.setOnClickListener(null);
            return;
        }

        String postTitle = postDetail.getTitle();
        // Only a non-empty title is written; a null or empty title leaves the view's current text
        // unchanged.
        if (!TextUtils.isEmpty(postTitle)) {
            titleView.setText(postTitle);
        }

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int ignore, View ignore2) {
                // The click does nothing unless the login check passes; the post id used is the
                // one captured when this bind ran.
                if (AccountManager.getInstance().checkLoggedIn()) {
                    ColumnPostDetailFragment.newInstance(postDetail.getId()).postEventWithoutContext();
                }
            }
        });
        if (showPrompt) {
            promptView.setVisibility(View.VISIBLE);
        } else {
            promptView.setVisibility(View.GONE);
        }
    }

    public void bindCourseForward(final String columnId, final String courseId, ReferrerTracker tracker) {
        // The label comes from string resources and does not depend on either id; the ids are only
        // used when the row is clicked.
        titleView.setText(ResourceUtils.getString(R.string.course_forward_list));

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int ignore, View ignore2) {
                ColumnCourseForwardFragment.newInstance(columnId, courseId).postEventWithoutContext();
            }
        });
    }
}
