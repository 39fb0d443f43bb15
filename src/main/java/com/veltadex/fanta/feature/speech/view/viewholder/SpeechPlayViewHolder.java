/*
 * Binds the play row of a speech in an album. For participants, it shows the duration and a play
 * button that posts SizeEvent with the speechId. For everyone else, it hides both. Padding is
 * recomputed on every bind from participation and whether the row is last. Exposure tracking
 * applies only when the row is shown to a participant.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.speech.payload.SizeEvent;
import com.veltadex.fanta.feature.speech.view.customview.PlaySpeechView;

import java.util.Locale;

public final class SpeechPlayViewHolder extends BaseRecyclerHolder {

    private final TextView durationView;
    private final PlaySpeechView playView;
    private final int speechId;

    public SpeechPlayViewHolder(View itemView, int speechId) {
        super(itemView);

        this.speechId = speechId;

        playView = (PlaySpeechView) findView(R.id.cv_play);
        durationView = (TextView) findView(R.id.tv_duration);
    }

    public void bind(boolean isParticipant, boolean isLastOne, int duration,
                     @NonNull ReferrerTracker tracker) {

        // Padding is set first because it depends only on the two flags, not on the visibility
        // changes below.
        updatePadding(isParticipant, isLastOne);

        if (isParticipant) {
            durationView.setVisibility(View.VISIBLE);
            // Duration is inserted as a whole number, so 45 shows "共45分钟".
            durationView.setText(String.format(Locale.getDefault(), "共%d分钟", duration));
            ExposureEvents.trackView(itemView, tracker);
            playView.setVisibility(View.VISIBLE);
            playView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int viewId, View view) {
                    RxBus.post(new SizeEvent(speechId));
                }
            });
        } else {
            playView.setVisibility(View.GONE);
            // The listener is cleared along with hiding, so a hidden button keeps no earlier
            // action.
            playView.setOnClickListener(null);
            durationView.setVisibility(View.GONE);
        }
    }

    /**
     * Start and end padding are kept as they are. Top uses the participated dimension for
     * participants and the normal one otherwise. Bottom is nonzero only for a non-participant in
     * the last row, so a participant in the last row gets 0.
     */
    private void updatePadding(boolean isParticipant, boolean isLastOne) {
        final int start = itemView.getPaddingStart();
        final int end = itemView.getPaddingEnd();
        final int bottom;
        final int top;
        if (!isParticipant && isLastOne) {
            bottom = itemView.getResources()
                    .getDimensionPixelOffset(R.dimen.speech_album_speech_func_padding_bottom);
        } else {
            bottom = 0;
        }
        if (isParticipant) {
            top = itemView.getResources()
                    .getDimensionPixelOffset(R.dimen.speech_album_speech_func_participated_padding_top);
        } else {
            top = itemView.getResources()
                    .getDimensionPixelOffset(R.dimen.speech_album_speech_func_padding_top);
        }
        itemView.setPaddingRelative(start, top, end, bottom);
    }
}
