/*
 * Binds the single entry that leads to the full album list. Each bind registers the text for
 * exposure tracking and sets a click that posts the all-albums fragment.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechAlbumAllFragment;

public final class AllAlbumViewHolder extends BaseRecyclerHolder {
    private final TextView allAlbumView;

    public AllAlbumViewHolder(View itemView) {
        super(itemView);
        allAlbumView = findView(R.id.to_all_album);
    }

    public void bind(ReferrerTracker referrerTracker) {
        ExposureEvents.trackView(allAlbumView, referrerTracker);
        allAlbumView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Opens through postEventWithoutContext, like the other holders here, so no
                // context is passed.
                SpeechAlbumAllFragment.newInstance().postEventWithoutContext();
            }
        });
    }
}
