/*
 * Binds a speech title row, toggles its divider, and on click opens the speech detail fragment
 * with no source, index or source name. A null speech returns early, leaving the views and
 * listener from any earlier bind.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.veltadex.api.model4.Speech;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechDetailFragment;

public class SpeechTitleViewHolder extends BaseRecyclerHolder {

    private final TextView titleView;
    private final View dividerView;

    public SpeechTitleViewHolder(final View itemView) {
        super(itemView);
        titleView = findView(R.id.title);
        dividerView = findView(R.id.divider);
    }

    public void bind(final Speech speech, boolean isTopItem, ReferrerTracker tracker) {
        if (speech == null) {
            return;
        }
        titleView.setText(speech.getTitle());
        // The divider shows only for the top item, the reverse of SpeechItemViewHolder, where the
        // first row hides it.
        if (isTopItem) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Only the id is forwarded; the three null arguments mean this opening carries no
                // source context.
                SpeechDetailFragment.newInstance(speech.getId(), null, null, null)
                        .postEventWithoutContext();
            }
        });
    }

}
