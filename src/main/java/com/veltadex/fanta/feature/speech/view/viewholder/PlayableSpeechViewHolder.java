/*
 * Binds the download button and play control of a speech row. Both are shown only when
 * showDownloadButton is true. The download button takes the given status code and is clickable
 * only for four listed codes. A click sets status 771, drops the listener and posts a
 * SpeechDownloadEvent. The play control picks PLAYING, CONTINUE or PLAY from the global playback
 * state and the recorded break position, and posts a ReplyEvent on click. Both events carry the
 * position fixed at construction.
 */
package com.veltadex.fanta.feature.speech.view.viewholder;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.analytics.context.ReferrerTracker;
import com.veltadex.fanta.feature.analytics.event.ExposureEvents;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;
import com.veltadex.fanta.feature.speech.payload.ReplyEvent;
import com.veltadex.fanta.feature.speech.view.customview.DownloadSpeechButton;
import com.veltadex.fanta.feature.speech.view.customview.PlaySpeechView;
import com.veltadex.fanta.feature.speechdownload.event.SpeechDownloadEvent;

public class PlayableSpeechViewHolder extends BaseRecyclerHolder {
    private final DownloadSpeechButton downloadButton;
    private final PlaySpeechView playView;
    /**
     * Row index captured once at creation and sent with every event from this holder; rebinding
     * does not change it.
     */
    private final int position;

    public PlayableSpeechViewHolder(View itemView, final int position) {
        super(itemView);
        this.position = position;
        downloadButton = findView(R.id.download_speech_button);
        playView = findView(R.id.play);
        // Starts hidden; bind makes it visible only when showDownloadButton is true.
        downloadButton.setVisibility(View.GONE);
    }

    public void bind(final String speechId, int statusCode,
                     boolean showDownloadButton, ReferrerTracker tracker) {
        //点击下载
        if (showDownloadButton) {
            downloadButton.setDownloadStatus(statusCode);
            downloadButton.setVisibility(View.VISIBLE);
            //没下载中的图标才能点击
            if (statusCode == 256 ||
                    statusCode == 769 ||
                    statusCode == 770 ||
                    statusCode == 768) {
                ExposureEvents.trackView(downloadButton, tracker);
                downloadButton.setOnClickListener(new GKOnClickListener() {
                    @Override
                    protected void onClicked(int id, View v) {
                        //下载按钮点击后直接取消点击事件避免重复点击
                        downloadButton.setDownloadStatus(771);
                        downloadButton.setOnClickListener(null);
                        //通知准备下载
                        RxBus.post(new SpeechDownloadEvent(position));
                    }
                });
            } else {
                // Any other status keeps the button visible but not clickable; clearing the
                // listener matters because a recycled holder may still hold one from an earlier
                // bind.
                downloadButton.setOnClickListener(null);
            }
        } else {
            downloadButton.setVisibility(View.GONE);
        }
        // The same flag governs the play control, so a row without the download button shows
        // neither control.
        if (showDownloadButton) {
            if (PlaybackStateChecker.isPlayingSpeech(speechId)) {
                playView.setStatus(PlaySpeechView.STATUS.PLAYING);
            } else if (PlaybackStateChecker.isPausedSpeech(speechId)) {
                playView.setStatus(PlaySpeechView.STATUS.CONTINUE);
            } else {
                // Neither playing nor paused: a recorded break position above 0 still shows
                // CONTINUE. A null id skips the recorder lookup and counts as 0, giving PLAY.
                int breakPosition = speechId != null ? SpeechBreakRecorder.getInstance().getPosition(speechId) : 0;
                if (breakPosition > 0) {
                    playView.setStatus(PlaySpeechView.STATUS.CONTINUE);
                } else {
                    playView.setStatus(PlaySpeechView.STATUS.PLAY);
                }
            }
            playView.setVisibility(View.VISIBLE);
            ExposureEvents.trackView(playView, tracker);

            playView.setOnClickListener(new GKOnClickListener() {
                @Override
                protected void onClicked(int id, View v) {
                    // Qualified with the class name so the event uses the holder's position field.
                    RxBus.post(new ReplyEvent(PlayableSpeechViewHolder.this.position));
                }
            });
        } else {
            playView.setVisibility(View.GONE);
        }
    }
}
