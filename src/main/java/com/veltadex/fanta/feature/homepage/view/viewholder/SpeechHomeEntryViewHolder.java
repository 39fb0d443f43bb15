/*
 * A static entry to the speech home page. The constructor only registers the item view for
 * exposure tracking; onBindClick installs the click listener separately. A tap therefore does
 * nothing until onBindClick has been called, after which it opens SpeechHomeFragment with the
 * "home_speech_all" source.
 */
package com.veltadex.fanta.feature.homepage.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;

import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechHomeFragment;

public final class SpeechHomeEntryViewHolder extends BaseRecyclerHolder {

    public SpeechHomeEntryViewHolder(View itemView, @NonNull ReferrerTracker tracker) {
        super(itemView);
        ExposureEvents.trackView(itemView, tracker);
    }

    /**
     * Each call sets a fresh listener that replaces the previous one.
     */
    public void onBindClick() {
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int index, View v) {
                SpeechHomeFragment.newInstance("home_speech_all", null).postEventWithoutContext();
            }
        });
    }
}
