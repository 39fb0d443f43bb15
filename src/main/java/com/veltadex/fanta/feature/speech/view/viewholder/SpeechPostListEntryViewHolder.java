/*
 * Binds an entry row that opens the post list for a speech. Each bind registers the entry for
 * exposure tracking and sets a listener that opens SpeechPostListFragment with the speech id.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechPostListFragment;

public final class SpeechPostListEntryViewHolder extends BaseRecyclerHolder {

    private final TextView listView;

    public SpeechPostListEntryViewHolder(View itemView) {
        super(itemView);

        // views
        listView = (TextView) findView(R.id.text_view_speech_post_list);
    }

    /**
     * The speech is read only when the entry is tapped, so its id is taken at click time.
     */
    public void bind(final SpeechDetail speech, ReferrerTracker tracker) {
        ExposureEvents.trackView(listView, tracker);
        listView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                SpeechPostListFragment.newInstance(speech.getId()).postEventWithoutContext();
            }
        });
    }
}
