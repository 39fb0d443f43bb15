package com.veltadex.fanta.feature.headline.view.viewholder;

import android.view.View;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;

/**
 * A headline row of the headline list (title, type icon, account), as {@link HeadlineViewHolder2}
 * binds it.
 */
public final class HeadlineTitleViewHolder extends HeadlineViewHolder2 {

    public HeadlineTitleViewHolder(View itemView, ReferrerTracker tracker) {
        super(itemView, tracker);
    }
}
