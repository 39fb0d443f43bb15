/*
 * Shows the row that expands all comments and opens the post detail screen when tapped. bind sets
 * the count text, registers the row for exposure tracking and installs a new click listener on
 * each call. That listener captures this bind's speech id, reply thread and speech. On a tap, it
 * serializes the thread and speech to JSON with Gson and passes the strings to
 * SpeechPostDetailFragment.newInstance.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veltadex.api.model4.ReplyThread;
import com.veltadex.api.model4.SpeechDetail;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.speech.view.fragment.SpeechPostDetailFragment;

import java.util.Locale;

public final class ReplyCountViewHolder extends BaseRecyclerHolder {

    private final TextView replyCountView;

    public ReplyCountViewHolder(View itemView) {
        super(itemView);

        // views
        this.replyCountView = (TextView) findView(R.id.text_view_reply_item_count);
    }

    public void bind(int count, final String speechId, final ReplyThread reply,
                     final SpeechDetail speech, ReferrerTracker tracker) {

        // Formats the count with the default locale; for example, 12 gives "展开全部12条评论 >".
        replyCountView.setText(String.format(Locale.getDefault(), "展开全部%d条评论 >", count));

        ExposureEvents.trackView(itemView, tracker);
        // The listener is replaced on every bind, so a tap always uses the arguments of the latest
        // bind, not those of a reused row.
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int viewId, View view) {
                // Serialization happens at tap time, so the JSON reflects the objects' state when
                // clicked, not when bound.
                Gson gson = new Gson();
                final String replyJson = gson.toJson(reply);
                final String speechJson = gson.toJson(speech);
                SpeechPostDetailFragment.newInstance(speechId, replyJson, speechJson)
                        .postEventWithoutContext();
            }
        });
    }
}
