/*
 * Player callbacks keyed by url; a state change carries an int state and position, and an error
 * carries a message string.
 */
package com.veltadex.fanta.core.player;

/**
 * 播放状态回调
 */
public interface PlaybackContract {

    interface PlaybackListener {

        void onPlayStart(String url);

        void onStateChanged(String url, int state, int position);

        void onPlayStop(String url);

        void onPlayError(String url, String error);
    }
}
