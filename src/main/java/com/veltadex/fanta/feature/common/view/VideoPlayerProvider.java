/*
 * Supplies a player view; getVideoPlayerView defaults to getPlayerView, so implementers write only
 * that method.
 */
package com.veltadex.fanta.feature.common.view;

import com.veltadex.fanta.common.view.customview.FantaVideoPlayerView;

public interface VideoPlayerProvider {
    FantaVideoPlayerView getPlayerView();

    default FantaVideoPlayerView getVideoPlayerView() {
        return getPlayerView();
    }
}
