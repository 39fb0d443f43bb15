/*
 * A footer item for the home-page speech list. The constructor registers exposure tracking on the
 * whole item once. The click that opens the speech home with the source "home_speech_all" is
 * attached only when bindClickListener is called.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechHomeFragment;

public final class SpeechMoreViewHolder extends BaseRecyclerHolder {

    public SpeechMoreViewHolder(View itemView, @NonNull ReferrerTracker exposureTracker) {
        super(itemView);
        ExposureEvents.trackView(itemView, exposureTracker);
    }

    /**
     * Until this is called, the item is shown and tracked but ignores taps. Calling it again
     * simply replaces the listener.
     */
    public void bindClickListener() {
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                SpeechHomeFragment.newInstance("home_speech_all",null).postEventWithoutContext();
            }
        });
    }
}
