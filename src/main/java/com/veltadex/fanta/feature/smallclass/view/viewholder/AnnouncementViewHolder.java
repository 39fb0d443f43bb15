/*
 * Shows one announcement title, records its exposure for the tracker, and opens the announcement
 * detail page when the title is tapped.
 */
package com.veltadex.fanta.feature.smallclass.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model.ArticleSummary;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.smallclass.view.fragment.ClassAnnouncementDetailFragment;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

public final class AnnouncementViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;

    public AnnouncementViewHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) findView(R.id.tv_article_title);
    }

    /**
     * The click listener is replaced on every bind, so a recycled holder opens only the article it
     * was last bound to.
     */
    public void bind(@NonNull final ArticleSummary article, ReferrerTracker tracker) {
        this.titleView.setText(article.getTitle());
        ExposureEvents.trackView(titleView, tracker);
        // The view scene is read from the tracker at bind time, so a later tap sends the scene
        // captured here rather than re-reading the tracker.
        final String viewScene = tracker.getViewScene();
        this.titleView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int position, View view) {
                ClassAnnouncementDetailFragment.factory.newInstance(article.getId(), false, viewScene, -1)
                        .postEventWithoutContext();
            }
        });
    }
}
