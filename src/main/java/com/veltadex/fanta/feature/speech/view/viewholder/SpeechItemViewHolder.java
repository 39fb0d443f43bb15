/*
 * Binds one catalog entry of a speech. It sets a play icon and text color from whether the entry
 * is the current playback item, then a download status, an introduction marker, a free label, a
 * formatted duration and a divider. A click posts a TextIdEvent with the holder's constructor
 * position and the question id. A null question or null answer returns before any view is touched,
 * leaving what an earlier bind set.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltadex.api.model4.Question;
import com.veltadex.api.model4.SpeechVoice;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.util.ResourceUtils;
import com.veltadex.fanta.common.util.TimeUtil;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.speech.payload.TextIdEvent;
import com.veltadex.fanta.feature.speech.view.customview.SpeechVoiceDownloadStatusView;

public class SpeechItemViewHolder extends BaseRecyclerHolder {

    private final TextView labelView;
    private final TextView catalogView;
    private final TextView durationView;

    private final ImageView playView;
    private final ImageView introductionView;
    private final SpeechVoiceDownloadStatusView downloadStatusView;
    private final View dividerView;

    /**
     * Row index fixed at construction and carried by the click event.
     */
    private final int position;

    public SpeechItemViewHolder(final View itemView, final int position) {
        super(itemView);
        this.position = position;
        durationView = findView(R.id.duration);
        catalogView = findView(R.id.catalog);
        labelView = findView(R.id.label);
        playView = findView(R.id.play);
        introductionView = findView(R.id.introduction);
        downloadStatusView = findView(R.id.download_status);
        dividerView = findView(R.id.divider);
    }

    public void bind(Question question, boolean isFirst,
                     boolean isAlbum, int position, ReferrerTracker tracker) {
        if (question == null) {
            return;
        }
        final String speechId = question.getId();
        final SpeechVoice speechVoice = question.getAnswer();
        if (speechVoice == null) {
            return;
        }

        // Checked once and reused for both the play icon and the text color.
        final boolean isCurrentPlaying = PlaybackStateChecker.isSpeechQaCurrent(speechId);
        if (isCurrentPlaying) {
            playView.setImageResource(R.drawable.speech_audio_red);
        } else {
            playView.setImageResource(R.drawable.speech_audio_gray);
        }

        downloadStatusView.setDownloadStatus(position);

        // Current playback takes precedence over done. A current item gets color_f85f48 even if
        // done, a done item not playing gets color_999999, and anything else keeps color_333333.
        int textColor = R.color.color_333333;
        if (isCurrentPlaying) {
            textColor = R.color.color_f85f48;
        } else if (BooleanUtils.valueOrFalse(speechVoice.getDone())) {
            textColor = R.color.color_999999;
        }
        catalogView.setTextColor(ResourceUtils.getColor(textColor));
        catalogView.setText(question.getContent());

        // The marker shows only for a non-null, non-empty HTML introduction.
        if (question.getHtmlIntroduction() != null &&
                !question.getHtmlIntroduction().isEmpty()) {
            introductionView.setVisibility(View.VISIBLE);
        } else {
            introductionView.setVisibility(View.GONE);
        }

        //免费标签
        if (!isAlbum && question.getFree()) {
            // Album rows hide the free label whatever the question's flag says.
            labelView.setVisibility(View.VISIBLE);
        } else {
            labelView.setVisibility(View.GONE);
        }
        final int duration;
        if (speechVoice.getVoiceDuration() == null) {
            // A null voice duration is treated as 0 before formatting.
            duration = 0;
        } else {
            duration = speechVoice.getVoiceDuration();
        }
        durationView.setText(TimeUtil.formatDurationHms(duration));

        // The first row hides its divider and every later row shows it.
        if (isFirst) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }

        ExposureEvents.trackView(itemView, tracker);
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Qualified with the class name so the event uses the field, not bind's position
                // parameter.
                RxBus.post(new TextIdEvent(SpeechItemViewHolder.this.position, speechId));
            }
        });
    }

}
