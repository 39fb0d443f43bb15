/*
 * A player listener tied to a single URL that is given through setUrl. When player state changes
 * and PlaybackStateChecker says that URL has ended, it saves a draft for it and may pause. When
 * tracks change and that URL is the current one, it saves a draft only if shouldMarkPlayed allows
 * it, and may pause. Pausing happens only when NoviceSpeechDraftUtil says no draft should be
 * shown; in that case the global player is paused and a TokenEvent carrying the URL is posted.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.text.TextUtils;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.speech.payload.TokenEvent;
import com.veltadex.fanta.feature.speech.view.util.NoviceSpeechDraftUtil;

public final class SpeechPlayerListener extends DefaultPlayerListener {

    /**
     * While this is null or empty, both callbacks only run the default behaviour and return.
     */
    private String url;

    SpeechPlayerListener() {
        super();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // The parent handler runs first, so default listener behaviour is kept whatever this URL
        // check decides.
        super.onPlayerStateChanged(playWhenReady, playbackState);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (PlaybackStateChecker.isEnded(url)) {
            NoviceSpeechDraftUtil.saveDraft(url);
            pausePlayerAndNotify();
        }
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        super.onTracksChanged(trackGroups, trackSelections);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (PlaybackStateChecker.isCurrent(url)) {
            if (PlaybackStateChecker.shouldMarkPlayed()) {
                NoviceSpeechDraftUtil.saveDraft(url);
            }
            pausePlayerAndNotify();
        }
    }

    /**
     * Does nothing when shouldShowDraft is true for the URL, so the player keeps going and no
     * TokenEvent is sent.
     */
    private void pausePlayerAndNotify() {
        if (!NoviceSpeechDraftUtil.shouldShowDraft(url)) {
            PlayerController.getInstance().pause();
            RxBus.post(new TokenEvent(url));
        }
    }

}
