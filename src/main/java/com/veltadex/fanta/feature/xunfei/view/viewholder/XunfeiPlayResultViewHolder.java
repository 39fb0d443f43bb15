/*
 * Shows one speech recognition result with a play button that plays or toggles the result's local
 * audio through the shared PlayerController. bind copies the result text into the row and sets a
 * click listener that turns the result's audio path into a MediaItem. If that item is already
 * loaded and active, the click pauses or resumes it. Otherwise the click replaces the player's
 * queue with just that item.
 */
package com.veltadex.fanta.feature.xunfei.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;

import java.util.ArrayList;

public final class XunfeiPlayResultViewHolder extends BaseRecyclerHolder {


    private final TextView resultText;
    private final TextView playView;

    public XunfeiPlayResultViewHolder(View itemView) {
        super(itemView);
        this.resultText = findView(R.id.text_view_result);
        this.playView = findView(R.id.text_view_play_result);
    }

    /**
     * The listener holds on to the passed result, so a recycled holder always plays the audio of
     * the result it was last bound to.
     */
    public void bind(@NonNull final XunfeiResult result) {
        this.resultText.setText(result.getResult());
        this.playView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // If the audio path gives no MediaItem, the click does nothing.
                MediaItem mediaItem = VoiceItemFactory.fromLocalFile(result.getAudioPath());
                if (mediaItem != null) {
                    MediaItem currentItem = PlayerController.getInstance().getCurrentItem();
                    int state = PlayerController.getInstance().getPlaybackState();
                    // Two items count as the same track when their descriptions match. The click
                    // only pauses or resumes if the player is also buffering or ready; when idle
                    // or ended it falls through and restarts the track as a new playlist.
                    if (currentItem != null && currentItem.getDescription().equals(mediaItem.getDescription()) && (state == Player.STATE_BUFFERING || state == Player.STATE_READY)) {
                        PlayerController.getInstance().setPlaying(!PlayerController.getInstance().isPlaying());
                    } else {
                        // A new one-item list replaces whatever queue the player held, so playing
                        // a result drops any other media that was queued.
                        ArrayList<MediaItem> playlist = new ArrayList<>();
                        playlist.add(mediaItem);
                        PlayerController.getInstance().playPlaylist(playlist);
                    }
                }
            }
        });
    }

}
