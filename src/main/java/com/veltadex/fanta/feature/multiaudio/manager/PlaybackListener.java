package com.veltadex.fanta.feature.multiaudio.manager;

/**
 * Told by AudioPlayerManager about the file it plays, under the key the file was played with.
 */
public interface PlaybackListener {

    void onStart(String key);

    void onProgress(String key, int duration, int progress);

    void onComplete(String key);

    void onError(String key, String message);
}
