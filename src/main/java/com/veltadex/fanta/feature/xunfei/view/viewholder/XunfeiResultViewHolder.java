/*
 * Shows one recognition result with row, delete, play and edit actions, tagging each posted event
 * with the requestId given at construction. Clicking the row or the delete button posts an event
 * on RxBus for a listener elsewhere to handle. The play button drives the shared PlayerController
 * the same way the play-only holder does. The edit button opens an edit fragment for the result's
 * text and audio path.
 */
package com.veltadex.fanta.feature.xunfei.view.viewholder;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.google.android.exoplayer2.Player;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.globalplayer.controller.PlayerController;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.VoiceItemFactory;
import com.veltadex.fanta.feature.xunfei.response.XunfeiResult;
import com.veltadex.fanta.feature.xunfei.pair.OffsetTextEntry;
import com.veltadex.fanta.feature.xunfei.pair.OffsetTextItem;
import com.veltadex.fanta.feature.xunfei.view.fragment.XunfeiEditResultFragment;

import java.util.ArrayList;

public final class XunfeiResultViewHolder extends BaseRecyclerHolder {

    /**
     * This id is fixed per holder and sent with every event, so subscribers can tell which request
     * or list the tap came from.
     */
    private final int requestId;

    private final TextView resultText;
    private final TextView deleteView;
    private final TextView playView;
    private final TextView editView;

    public XunfeiResultViewHolder(View itemView, int requestId) {
        super(itemView);
        this.requestId = requestId;
        this.resultText = findView(R.id.text_view_result);
        this.deleteView = findView(R.id.text_view_delete_result);
        this.playView = findView(R.id.text_view_play_result);
        this.editView = findView(R.id.text_view_edit_result);
    }

    public void bind(@NonNull final XunfeiResult result) {
        this.resultText.setText(result.getResult());
        // A tap on the row posts an OffsetTextEntry with a null path. It carries only the id,
        // unlike the long-press in the simple holder, which also sends the audio path.
        this.itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                RxBus.post(new OffsetTextEntry(requestId, null));
            }
        });
        // Delete does not touch the list here. It posts an OffsetTextItem keyed by the audio path,
        // and the subscriber does the removal.
        this.deleteView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                RxBus.post(new OffsetTextItem(requestId, result.getAudioPath()));
            }
        });
        // Tapping play on the item that is already buffering or ready pauses or resumes it. For
        // any other item, or a player that is idle or ended, the queue is replaced with this item
        // alone. A null MediaItem is ignored.
        this.playView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                MediaItem mediaItem = VoiceItemFactory.fromLocalFile(result.getAudioPath());
                if (mediaItem != null) {
                    MediaItem currentItem = PlayerController.getInstance().getCurrentItem();
                    int state = PlayerController.getInstance().getPlaybackState();
                    if (currentItem != null && currentItem.getDescription().equals(mediaItem.getDescription()) && (state == Player.STATE_BUFFERING || state == Player.STATE_READY)) {
                        PlayerController.getInstance().setPlaying(!PlayerController.getInstance().isPlaying());
                    } else {
                        ArrayList<MediaItem> playlist = new ArrayList<>();
                        playlist.add(mediaItem);
                        PlayerController.getInstance().playPlaylist(playlist);
                    }
                }
            }
        });
        this.editView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View view) {
                // The fragment is sent as an event rather than shown through a Context, because
                // the holder has no Activity reference.
                XunfeiEditResultFragment.newInstance(false, result.getResult(), result.getAudioPath()).postEventWithoutContext();
            }
        });
    }

}
