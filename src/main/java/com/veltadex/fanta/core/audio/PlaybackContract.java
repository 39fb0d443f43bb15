/*
 * Callbacks are keyed by a clip id, and only onPlayStop also passes a file path.
 */
package com.veltadex.fanta.core.audio;

/**
 * 播放回调
 */
public interface PlaybackContract {

    interface PlaybackListener {

        void onPlayStart(String id);

        void onPlayEvent(String id, int what, int extra);

        void onPlayComplete(String id);

        void onPlayStop(String id, String filePath);
    }
}
