/*
 * Redraws a whole list on every player state change while the item for speechId is the active one,
 * as judged by PlaybackStateChecker. The adapter and id are set after construction; without an
 * adapter the check still runs but nothing is refreshed.
 */
package com.veltadex.fanta.feature.speech.helper;

import android.support.v7.widget.RecyclerView;

import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;

public class SpeechPlaybackRefresher extends DefaultPlayerListener {

    private RecyclerView.Adapter adapter;
    private String speechId;

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);
        if (PlaybackStateChecker.isSpeechItemActive(speechId)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
