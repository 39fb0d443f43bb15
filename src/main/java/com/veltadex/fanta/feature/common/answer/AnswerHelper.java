/*
 * Plays recorded voice answers through one lazily created AnswerPlayer, choosing a local source
 * before the network. Each play resets the player's listeners to an internal error listener plus
 * the caller's bubble and listeners, then plays the answer file or the cache file if one exists,
 * restores the internal copy into the cache, or downloads the URL into the cache, and plays the
 * result on the main thread. The stop methods either pause the current file or fully stop the
 * player, and the many aliases forward to these few methods.
 */
package com.veltadex.fanta.feature.common.answer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.veltadex.fanta.common.view.customview.VoiceBubble;
import com.veltadex.fanta.feature.common.answer.player.AnswerPlayerListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class AnswerHelper {

    private Context context;
    private AnswerCache cache;

    /**
     * Created on the first play and kept afterwards; until then getPlayer and getHelper return
     * null, and the stop, query and seek methods check for it.
     */
    private AnswerPlayer player;

    private AnswerRecorder recorder;

    public AnswerHelper(Context context) {
        // Fails fast, since the player later created from this context asks it for system
        // services.
        if (context == null) {
            throw new IllegalArgumentException("AnswerHelper[context is null in constructor]");
        }
        this.context = context;
        this.cache = AnswerCache.getInstance();
    }

    /**
     * Registered first on every play. On a player error it calls the cache's deleteCacheFile and
     * deleteInternalFile for that file, through isCached and isDownloaded, ignoring their results;
     * its other callbacks do nothing.
     */
    private final AnswerPlayer.Listener playerListener = new AnswerPlayer.Listener() {

        @Override
        public void onStart(String file) {
            // do nothing
        }

        @Override
        public void onStateChanged(String file, int state, int progress) {
            // do nothing
        }

        @Override
        public void onError(String file, String message) {
            AnswerHelper.this.isCached(file);
            AnswerHelper.this.isDownloaded(file);
        }

        @Override
        public void onComplete(String file) {
            // do nothing
        }

    };

    private final AnswerRecorder.Listener recorderListener = new AnswerRecorder.Listener() {

        @Override
        public void onTimeUpdated(long millis) {
            // 满 60 秒即停止
            if (millis >= 60000L) {
                AnswerHelper.this.recorder.stop();
            }
        }

        @Override
        public void onError(int code, String message) {
            // do nothing
        }

        @Override
        public void onFinished(String file, long duration) {
            // do nothing
        }

    };

    /**
     * 同 getPlayer
     */
    public AnswerPlayer getHelper() {
        return getPlayer();
    }

    public AnswerPlayer getPlayer() {
        return this.player;
    }

    /**
     * The bubble is passed on as the first listener, so it receives the player's callbacks for
     * this file.
     */
    public void playVoice(@NonNull final String file, @NonNull final String url, @Nullable VoiceBubble bubble) {
        this.playInternal(file, url, bubble);
    }

    public void playVoice(@NonNull final String file, @NonNull final String url, @Nullable VoiceBubble bubble, AnswerPlayer.Listener... listeners) {
        this.playInternal(file, url, bubble, listeners);
    }

    public void playVoice(@NonNull final String file, @NonNull final String url, @Nullable VoiceBubble bubble, @Nullable final AnswerPlayerListener listener) {
        // A null listener, or one that already is an AnswerPlayer.Listener, is passed through as
        // it is (playInternal skips nulls); any other AnswerPlayerListener is wrapped so that each
        // callback forwards, with onError mapped to its onError3.
        if (listener == null || listener instanceof AnswerPlayer.Listener) {
            this.playInternal(file, url, bubble, (AnswerPlayer.Listener) listener);
            return;
        }
        this.playInternal(file, url, bubble, new AnswerPlayer.Listener() {
            @Override
            public void onStart(String answerId) {
                listener.onStart(answerId);
            }

            @Override
            public void onStateChanged(String answerId, int state, int progress) {
                listener.onStateChanged(answerId, state, progress);
            }

            @Override
            public void onError(String answerId, String message) {
                listener.onError3(answerId, message);
            }

            @Override
            public void onComplete(String answerId) {
                listener.onComplete(answerId);
            }
        });
    }

    /**
     * Pauses rather than stops, and acts whenever the file is current, even if nothing is playing;
     * a later play that finds the same local path resumes from the paused position.
     */
    public void stopIfPlaying(@NonNull final String file) {
        if (this.player != null && this.player.isCurrentFile(file)) {
            this.player.pause();
        }
    }

    /**
     * Does nothing unless audio is actually playing; otherwise it releases the MediaPlayer, drops
     * all listeners and calls deleteCacheFile for the file, whose id stop leaves in place.
     */
    public void stopPlayback() {
        if (this.player != null && this.player.isPlaying()) {
            this.player.stop();
            this.player.clearListeners();
            this.isCached(this.player.getCurrentFile());
        }
    }

    public boolean isPlayingFile(@NonNull final String file) {
        return (this.player != null) && this.player.isPlayingFile(file);
    }

    public boolean isPlaying() {
        return (this.player != null) && this.player.isPlaying();
    }

    /**
     * The player is stopped when it is playing or holds another file, but not when the same file
     * is paused, which is what lets play resume it.
     */
    private void playInternal(@NonNull final String file, @Nullable final String url, @Nullable final AnswerPlayer.Listener listener, AnswerPlayer.Listener... listeners) {
        if (this.player == null) {
            this.player = new AnswerPlayer(this.context);
            this.player.setProgressInterval(100);
        }
        if (this.player.isPlaying() || !this.player.isCurrentFile(file)) {
            this.player.stop();
        }
        // Listeners are replaced rather than accumulated, so views from an earlier play stop
        // receiving callbacks.
        this.player.clearListeners();
        this.player.addListener(this.playerListener);
        if (listener != null) {
            this.player.addListener(listener);
        }
        if (listeners != null) {
            for (AnswerPlayer.Listener lis : listeners) {
                if (lis != null) {
                    this.player.addListener(lis);
                }
            }
        }
        // 如果已经缓存好了，并且缓存文件存在，就执行播放
        if (this.cache.hasAnswerFile(file)) {
            this.startPlayback(file, this.cache.getAnswerFile(file).getAbsolutePath());
        } else if (this.cache.hasCacheFile(file)) {
            this.startPlayback(file, this.cache.getCacheFile(file).getAbsolutePath());
        } else if (this.cache.hasInternalFile(file)) {
            // An internal copy is first restored into the cache asynchronously, then played from
            // the cache path.
            this.playRemote(file);
        } else {
            // Only this path uses url, downloading it into the cache before playing.
            this.downloadAndPlay(file, url);
        }
    }

    public boolean isCached(String file) {
        return this.cache.deleteCacheFile(file);
    }

    public boolean isDownloaded(String file) {
        return this.cache.deleteInternalFile(file);
    }

    private void startPlayback(@NonNull final String file, @NonNull final String localPath) {
        this.player.play(file, localPath);
    }

    /**
     * setCurrentFile runs before the asynchronous work, so listeners see this file in the
     * preparing state (25089) at once, and a different file already loaded is stopped without
     * releasing the MediaPlayer.
     */
    private void playRemote(@NonNull final String file) {
        this.player.setCurrentFile(file);
        this.cache.restoreFromInternal(file)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        // A false or null result leaves the player in the preparing state, with no
                        // playback and no error callback.
                        if (result != null && result) {
                            AnswerHelper.this.startPlayback(file, AnswerHelper.this.cache.getCacheFile(file).getAbsolutePath());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // reset clears the current file and reports the message to each listener's
                        // onError, playerListener included.
                        AnswerHelper.this.player.reset(file, throwable.getMessage());
                    }
                });
    }

    private void downloadAndPlay(@NonNull final String file, @NonNull final String url) {
        this.player.setCurrentFile(file);
        this.cache.downloadToCache(file, url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean result) {
                        if (result != null && result) {
                            // Plays from the cache file the download produced; false, null and
                            // errors are handled as in playRemote.
                            AnswerHelper.this.startPlayback(file, AnswerHelper.this.cache.getCacheFile(file).getAbsolutePath());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        AnswerHelper.this.player.reset(file, throwable.getMessage());
                    }
                });
    }

    public void updateProgress(int duration, int progress) {
        // progress 取值范围 [0, 100]
        if (this.player != null) {
            // Converts a percentage to milliseconds, e.g. progress 25 of duration 8000 gives 2000;
            // at progress 100 the int product stays in range for durations up to about 21.47
            // million ms.
            final int position = progress * duration / 100;
            this.player.seekTo(position);
        }
    }

    /*
     * 别名
     */

    public void play(@NonNull final String file, @NonNull final String url, @Nullable VoiceBubble bubble, @Nullable AnswerPlayerListener listener) {
        playVoice(file, url, bubble, listener);
    }

    public void play(@NonNull final String file, @NonNull final String url, @Nullable VoiceBubble bubble, AnswerPlayer.Listener listener) {
        playVoice(file, url, bubble, listener);
    }

    /**
     * 同 stopIfPlaying
     */
    public void stop(@NonNull final String file) {
        stopIfPlaying(file);
    }

    public void stopVoice(@NonNull final String file) {
        stopIfPlaying(file);
    }

    public void stopPlaying(@NonNull final String file) {
        stopIfPlaying(file);
    }

    /**
     * 同 stopPlayback
     */
    public void stopAll() {
        stopPlayback();
    }

    /**
     * 同 isPlayingFile
     */
    public boolean isPlaying(@NonNull final String file) {
        return isPlayingFile(file);
    }

    /**
     * 同 updateProgress：progress 取值范围 [0, 100]，duration 为毫秒
     */
    public void seekTo(int progress, int duration) {
        // The argument order is swapped: this alias takes progress first, updateProgress takes
        // duration first.
        updateProgress(duration, progress);
    }
}
