/*
 * Makes a whole row act as a trigger. Once bindClickListener has been called, each click posts a
 * TalkPlayState onto the RxBus for the talk id fixed at construction.
 */
package com.veltadex.fanta.feature.talk.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.talk.event.TalkPlayState;

/**
 * ViewHolder that posts a {@link TalkPlayState} for its talk when clicked.
 */

public final class TalkOpenViewHolder extends BaseRecyclerHolder {

    private final int talkId;

    public TalkOpenViewHolder(final View itemView, int talkId) {
        super(itemView);
        this.talkId = talkId;
    }

    /**
     * Until this is called the row ignores clicks. Calling it again only replaces the listener
     * with an equal one.
     */
    public void bindClickListener() {
        itemView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int i, View v) {
                // The flag passed with the id is always false from this holder.
                RxBus.post(new TalkPlayState(talkId, false));
            }
        });
    }

}
