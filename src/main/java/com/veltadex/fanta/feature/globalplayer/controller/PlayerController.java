/*
 * Wraps one process-wide ExoPlayer that plays a playlist of MediaItem entries, each turned into a
 * cached media source and joined in a ConcatenatingMediaSource. init must run first: it stores the
 * application context and builds the upstream data source factory and the audio-focus helper. The
 * player itself is created lazily by ensurePlayer, which only addListener and loadPlaylist call,
 * so the transport methods do nothing until one of those has run. The playlist field is kept in
 * step with the concatenated source, so a window index from the player also indexes the list.
 * Before a new playlist is prepared, the two break recorders save the progress of the outgoing
 * item by reading it back through this same singleton.
 */
package com.veltadex.fanta.feature.globalplayer.controller;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.util.Md5Utils;
import com.veltadex.fanta.feature.analytics.event.StopPlayEvents;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.globalplayer.controller.helper.AudioFocusHelper;
import com.veltadex.fanta.feature.globalplayer.controller.helper.GlobalPlayerControlListener;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.DefaultPlayerListener;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.KeepAwakeListener;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.LoggingPlayerListener;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.MediaSessionListener;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.PlaybackAdvanceListener;
import com.veltadex.fanta.feature.globalplayer.controller.listeners.PlayProgressListener;
import com.veltadex.fanta.feature.globalplayer.controller.playback.PlaybackStateChecker;
import com.veltadex.fanta.feature.globalplayer.media.MediaItem;
import com.veltadex.fanta.feature.globalplayer.media.record.MediaBreakRecorder;
import com.veltadex.fanta.feature.globalplayer.media.record.SpeechBreakRecorder;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 播放控制器
 *
 */
public final class PlayerController {

    /**
     * Shared by every createCache call and keyed by the absolute cache folder path; the library
     * locks a folder for the SimpleCache that owns it and rejects a second instance on that
     * folder, so a locked folder has its existing instance reused from here.
     */
    private static final HashMap<String, SimpleCache> cacheMap = new HashMap<>();

    private final String cacheKey = "YOUR_16_BYTE_KEY";
    /**
     * Passed as the secret key to every SimpleCache built in createCache, so all cache folders
     * share it.
     */
    private final byte[] keyBytes = cacheKey.getBytes();

    /**
     * 单例模式
     * <p>
     * JVM 会确保只能加载一次
     */
    private static final class SingletonHolder {
        private static final PlayerController instance = new PlayerController();
    }

    /**
     * 单例模式
     */
    public static PlayerController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stays null until ensurePlayer runs; every method that calls into the player checks for null
     * first and falls back to a no-op or a sentinel value.
     */
    private SimpleExoPlayer player;
    private TrackSelector trackSelector;
    /**
     * Holds the application context from init; ensurePlayer and createMediaSource dereference this
     * field directly, so init must have run before either of them.
     */
    private WeakReference<Context> contextRef;
    private AudioFocusHelper helper;

    private String userAgent;
    /**
     * Built once in init over the shared bandwidth meter, then wrapped by a separate
     * CacheDataSourceFactory for each media item.
     */
    private DataSource.Factory upstreamFactory;

    /**
     * The source last passed to prepare; appendToPlaylist adds to it directly so new items join
     * the running timeline without preparing again.
     */
    private com.google.android.exoplayer2.source.ConcatenatingMediaSource concatenatedSource;

    /**
     * Set only when init obtained a non-null application context, so a failed init can be retried.
     */
    private boolean initialized;

    /**
     * Replaced rather than modified; the empty default makes getCurrentItem return null before the
     * first load.
     */
    @NonNull
    private List<MediaItem> playlist = Collections.emptyList();

    /**
     * Scratch window refilled by Timeline.getWindow in the skip methods instead of allocating one
     * per call.
     */
    private final Timeline.Window window = new Timeline.Window();
    /**
     * One meter feeds both the adaptive track selection and the HTTP data source, so bandwidth
     * measured on downloads informs track choice.
     */
    private final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    /**
     * 初始化操作
     */
    public void init(@NonNull Context context) {
        if (!initialized) {
            // Only the first successful call has effect, even if later calls pass a different
            // context; the application context is kept rather than the one passed in.
            contextRef = new WeakReference<>(context.getApplicationContext());

            Context appContext = contextRef.get();
            if (appContext != null) {
                userAgent = Util.getUserAgent(appContext, "Fanta");
                upstreamFactory = createDataSourceFactory(appContext, true);
                helper = new AudioFocusHelper(context);
                // Created here because it needs the application context; ensurePlayer later
                // registers it with the player.
                contextListener = new KeepAwakeListener(appContext);
                initialized = true;
            }
        }
    }

    /**
     * 初始化播放器
     */
    private void ensurePlayer() {
        Context appContext = contextRef.get();
        if (appContext == null) {
            return;
        }

        if (player == null) {
            // Adaptive selection reads the same meter the HTTP factory reports to.
            AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(adaptiveTrackSelectionFactory);

            player = ExoPlayerFactory.newSimpleInstance(appContext, trackSelector);
            // The listeners are added once, when the player is created, and stay registered for
            // the life of the player.
            player.addListener(playerEventListener);
            player.addListener(playbackStateListener);
            player.addListener(progressListener);
            player.addListener(errorListener);
            player.addListener(contextListener);
        }
    }

    /**
     * 用来建立 HTTP 的连接
     */
    private HttpDataSource.Factory createHttpFactory(final DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter);
    }

    /**
     * 用来方便建立 Default 的 DataSource 数据源
     */
    private DataSource.Factory createDefaultDataSourceFactory(final Context appContext, final DefaultBandwidthMeter bandwidthMeter) {
        // DefaultDataSourceFactory serves local file, asset and content URIs itself and hands
        // http(s) URIs to the HTTP factory built here.
        return new DefaultDataSourceFactory(appContext, bandwidthMeter, createHttpFactory(bandwidthMeter));
    }

    /**
     * 用来方便建立 DataSource 数据源
     */
    private DataSource.Factory createDataSourceFactory(final Context appContext, final boolean useBandwidthMeter) {
        // With useBandwidthMeter false a null meter is passed down, so transfers are not measured;
        // init passes true.
        return createDefaultDataSourceFactory(appContext, useBandwidthMeter ? bandwidthMeter : null);
    }

    /**
     * 用来建立 Media Source，音频文件的最小数据单元
     * <p>
     * 复杂度的核心在 MediaSource 的初始化上，包括 type 和 cache
     */
    private MediaSource createMediaSource(String accountName, Uri mediaUri, @NonNull String mediaType, String description) {
        Context appContext = contextRef.get();

        // Hashing the description gives a fixed-length folder name; for media type
        // column_article_voice the folder is global_player/column_article_voice/ followed by the
        // MD5 result, so each distinct type and description pair gets its own cache folder.
        String pathName = Md5Utils.md5(description);

        CacheDataSourceFactory currentCache = createCache(appContext, upstreamFactory, mediaType + "/" + pathName);

        // The account name selects the source kind: hls builds an HLS source, other builds a
        // progressive extractor source, and any other value throws IllegalStateException to the
        // caller.
        String type = accountName;
        /**
         * 区分 HLS 与其他类型的文件
         */
        if ("hls".equals(type)) {
            return new HlsMediaSource.Factory(currentCache).createMediaSource(mediaUri);
        } else if ("other".equals(type)) {
            DefaultExtractorsFactory defaultExtractorsFactory = new DefaultExtractorsFactory();
            // The custom cache key is the description, so cached data is found by description even
            // if the URI changes between loads.
            return new ExtractorMediaSource.Factory(currentCache).setExtractorsFactory(defaultExtractorsFactory).setCustomCacheKey(description).createMediaSource(mediaUri);
        } else {
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * 使用 cache key 来区分缓存文件
     * <p>
     * 并且同一个 cache key 不能对应多个 cache 实例
     */
    private CacheDataSourceFactory createCache(@NonNull Context context, @NonNull DataSource.Factory upstreamFactory, @NonNull String cacheKey) {
        // The cacheKey parameter shadows the field of the same name and is a relative path under
        // the app cache directory.
        File userCacheDir = new File(context.getCacheDir(), "global_player/" + cacheKey);
        SimpleCache cache = null;

        // A folder is reused from the map only while it is locked; an unlocked folder gets a new
        // SimpleCache that replaces any map entry for that path.
        if (SimpleCache.isCacheFolderLocked(userCacheDir)) {
            cache = cacheMap.get(userCacheDir.getAbsolutePath());
        }

        if (null == cache) {
            NoOpCacheEvictor userLruEvictor = new NoOpCacheEvictor();

            cache = new SimpleCache(userCacheDir, userLruEvictor, keyBytes);
            cacheMap.put(userCacheDir.getAbsolutePath(), cache);
        }

        return new CacheDataSourceFactory(cache, upstreamFactory);
    }

    /**
     * 播放与暂停操作
     */
    public void setPlaying(boolean playWhenReady) {
        if (player != null) {
            player.setPlayWhenReady(playWhenReady);
            // Audio focus is requested only when starting playback; passing false leaves focus as
            // it is.
            if (playWhenReady) {
                if (helper != null) {
                    helper.requestAudioFocus();
                }
            }
            GlobalPlayerControlListener.getInstance().attach(contextRef);
        }
    }

    /**
     * 播放操作
     */
    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
            if (helper != null) {
                helper.requestAudioFocus();
            }
            GlobalPlayerControlListener.getInstance().attach(contextRef);
        }
    }

    /**
     * 暂停操作
     */
    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    /**
     * 停止操作
     */
    public void stop() {
        // Detaches the control listener before pausing; the player, playlist and position are
        // kept, so play() resumes from the same spot.
        GlobalPlayerControlListener.getInstance().detach();
        pause();
    }

    /**
     * 查询是否正在播放中
     */
    public boolean isPlaying() {
        // Reports the play-when-ready flag, so it is also true while buffering or after the
        // playlist has ended.
        return player != null && player.getPlayWhenReady();
    }

    /**
     * 查询音频文件是否已准备就绪
     */
    public boolean isPrepared() {
        // Uses the seekability of the current window as the readiness test; a non-seekable stream
        // reports false even when ready.
        return player != null && player.isCurrentWindowSeekable();
    }

    /**
     * 当前播放位置
     */
    public long getCurrentPosition() {
        // Returns -1 with no player, whereas getDuration returns C.TIME_UNSET, so callers
        // comparing the two meet two different sentinels.
        return player != null ? player.getCurrentPosition() : -1;
    }

    /**
     * 当前缓存位置
     */
    public long getBufferedPosition() {
        return player != null ? player.getBufferedPosition() : -1;
    }

    /**
     * 总时间位置
     */
    public long getDuration() {
        return player != null ? player.getDuration() : C.TIME_UNSET;
    }

    /**
     * 设置播放速度
     */
    public void setSpeed(float speed) {
        if (player != null) {
            /**
             * 播放速度（speed）和音调（pitch）分别设置
             */
            player.setPlaybackParameters(new PlaybackParameters(speed, 1.0f));
            // Saved only when a player exists; playPlaylistFrom reads this value back, while the
            // speed passed to loadPlaylist is never saved.
            saveSpeed(speed);
        }
    }

    /**
     * 查询当前播放速度
     */
    public float getSpeed() {
        return player != null ? player.getPlaybackParameters().speed : -1;
    }

    /**
     * 增加播放监听器
     */
    public void addListener(@NonNull Player.EventListener listener) {
        // Adding a listener creates the player if needed, so a listener can be attached before any
        // playlist is loaded.
        ensurePlayer();

        if (player != null) {
            player.addListener(listener);
        }
    }

    /**
     * 移除播放监听器
     */
    public void removeListener(@NonNull Player.EventListener listener) {
        if (player != null) {
            player.removeListener(listener);
        }
    }

    /**
     * 加载播放列表，开始播放
     */
    public void loadPlaylist(List<MediaItem> mediaItems, int startIndex, long position, float playbackSpeed, boolean playWhenReady) {
        ensurePlayer();

        if (player != null) {
            // A null or empty list prepares nothing and leaves the current playlist playing, but
            // the control listener is still attached below.
            if(!ListUtils.isEmpty(mediaItems)) {
                com.google.android.exoplayer2.source.ConcatenatingMediaSource mediaSource = new com.google.android.exoplayer2.source.ConcatenatingMediaSource();

                // All sources are built before anything else changes, so an unsupported type
                // throws here and leaves the player and playlist untouched.
                for (MediaItem itemSource : mediaItems) {
                    mediaSource.addMediaSource(createMediaSource(itemSource.getAccountName(), itemSource.getMediaUri(), itemSource.getMediaType(), itemSource.getDescription()));
                }

                // Progress of the outgoing item is saved before prepare, because the recorders
                // read the index, position and playlist back from this controller, which still
                // describe the old playlist at this point.
                MediaBreakRecorder.getInstance().saveProgress();
                SpeechBreakRecorder.getInstance().saveProgress();
                StopPlayEvents.trackResumeStop();

                if (helper != null) {
                    helper.requestAudioFocus();
                }

                // Preparing replaces the previous sources; seeking with C.TIME_UNSET starts the
                // startIndex window at its default position.
                player.prepare((MediaSource) mediaSource);
                player.seekTo(startIndex, position);
                player.setPlaybackParameters(new PlaybackParameters(playbackSpeed, 1.0f));
                player.setPlayWhenReady(playWhenReady);

                // The fields change only after prepare, keeping playlist and concatenatedSource in
                // step with what the player now holds.
                playlist = mediaItems;
                concatenatedSource = mediaSource;
            }
            /**
             * attach 实例
             */
            GlobalPlayerControlListener.getInstance().attach(contextRef);
        }
    }

    public void playPlaylistFrom(List<MediaItem> mediaItems, int startIndex) {
        // Starts at the window's default position with the saved speed, 1 if none was saved.
        loadPlaylist(mediaItems, startIndex, C.TIME_UNSET, getSavedSpeed(), true);
    }

    public void playPlaylist(List<MediaItem> mediaItems) {
        playPlaylistFrom(mediaItems, 0);
    }

    public void playPlaylistAtSpeed(List<MediaItem> mediaItems, float playbackSpeed, boolean playWhenReady) {
        loadPlaylist(mediaItems, 0, C.TIME_UNSET, playbackSpeed, playWhenReady);
    }

    /**
     * 追加播放列表
     */
    public void appendToPlaylist(List<MediaItem> mediaItems) {
        // Appending needs an existing playlist and prepared source; with none, the items are
        // ignored rather than loaded.
        if (player != null && !ListUtils.isEmpty(mediaItems) && !ListUtils.isEmpty(playlist) && concatenatedSource != null) {
            /**
             * 缓存播放列表
             */
            List<MediaItem> newPlaylist = new ArrayList<>(playlist);
            newPlaylist.addAll(mediaItems);
            playlist = newPlaylist;

            /**
             * 融入新的播放列表
             */
            for (MediaItem mediaItem : mediaItems) {
                MediaSource source = createMediaSource(mediaItem.getAccountName(), mediaItem.getMediaUri(), mediaItem.getMediaType(), mediaItem.getDescription());
                // Each added source extends the timeline the player already uses, so the new
                // windows take the same indices as the new playlist entries.
                concatenatedSource.addMediaSource(source);
            }

            // If playback had already ended, skipToNext runs on the main thread after 400 ms;
            // errors are ignored.
            if (getInstance().getPlaybackState() == Player.STATE_ENDED) {
                Observable.timer(400, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        PlayerController.getInstance().skipToNext(null, "续播");
                    }
                }, new IgnoreThrowableAction());
            }
        }
    }

    /**
     * 恢复播放
     */
    public void resumePlayback() {
        // Both branches reload the current playlist from its first item at the default position,
        // dropping the player's current index and position; lecture content restarts at 1x, other
        // content uses the saved speed.
        if (PlaybackStateChecker.isLectureContent()) {
            playPlaylistAtSpeed(playlist, 1f, true);
        } else {
            playPlaylist(playlist);
        }
    }

    public MediaItem getCurrentItem() {
        MediaItem currentItem = null;

        if (player != null) {
            int currentIndex = player.getCurrentWindowIndex();
            // Out-of-range indices, such as any index after clearPlaylist, give null.
            if (currentIndex >= 0 && currentIndex < playlist.size()) {
                currentItem = playlist.get(currentIndex);
            }
        }
        return currentItem;
    }

    public String getCurrentUrl() {
        MediaItem currentItem = getCurrentItem();
        if (currentItem != null) {
            // Returns the description, the same string used as the cache key and as the media
            // break-record id.
            return currentItem.getDescription();
        }
        return null;
    }

    public int getPlaybackState() {
        return player != null ? player.getPlaybackState() : Player.STATE_IDLE;
    }

    /**
     * 下一首
     */
    public void skipToNext(String pagePath, String playMode) {
        // The stop event is tracked first, even when there is no player or nothing to skip to.
        StopPlayEvents.trackCurrentStop(pagePath, playMode);

        if (player == null) {
            return;
        }

        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return;
        }

        int windowIndex = player.getCurrentWindowIndex();
        timeline.getWindow(windowIndex, window);
        // The next index follows repeat and shuffle modes; on the last of 3 windows with repeat
        // off it is C.INDEX_UNSET, and then only a dynamic, non-seekable window is restarted at
        // its default position, otherwise nothing happens.
        int nextWindowIndex = timeline.getNextWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled());

        if (nextWindowIndex != C.INDEX_UNSET) {
            seekToIndex(nextWindowIndex, C.TIME_UNSET);
        } else if (window.isDynamic && !window.isSeekable) {
            seekToIndex(windowIndex, C.TIME_UNSET);
        }
    }

    /**
     * 上一首
     */
    public void skipToPrevious(String pagePath, String playMode) {
        StopPlayEvents.trackCurrentStop(pagePath, playMode);

        if (player == null) {
            return;
        }

        Timeline timeline = player.getCurrentTimeline();
        if (timeline.isEmpty()) {
            return;
        }

        int windowIndex = player.getCurrentWindowIndex();
        // Always moves to the previous window, never back to the start of the current one; with no
        // previous window, only a dynamic window is restarted.
        int prevWindowIndex = timeline.getPreviousWindowIndex(windowIndex, player.getRepeatMode(), player.getShuffleModeEnabled());
        if (prevWindowIndex != C.INDEX_UNSET) {
            seekToIndex(prevWindowIndex, C.TIME_UNSET);
        } else if (timeline.getWindow(windowIndex, window, false).isDynamic) {
            seekToIndex(windowIndex, C.TIME_UNSET);
        }
    }

    /**
     * 快退操作
     */
    public void rewind(long rewindMs) {
        if (player == null) {
            return;
        }
        // Zero or negative steps do nothing here and in fastForward.
        if (rewindMs <= 0) {
            return;
        }
        // Clamped at 0: at 3000 ms a 5000 ms rewind seeks to 0.
        long positionMs = Math.max(player.getCurrentPosition() - rewindMs, 0);
        seekToPosition(positionMs);
    }

    /**
     * 快进操作
     */
    public void fastForward(long fastForwardMs) {
        if (player == null) {
            return;
        }
        if (fastForwardMs <= 0) {
            return;
        }
        long durationMs = player.getDuration();
        long positionMs = player.getCurrentPosition() + fastForwardMs;
        // Clamped only when the duration is known: at 58000 of 60000 ms a 15000 ms step seeks to
        // 60000; with an unknown duration the sum is used as is.
        if (durationMs != C.TIME_UNSET) {
            positionMs = Math.min(positionMs, durationMs);
        }
        seekToPosition(positionMs);
    }

    /**
     * 按播放位置播放
     */
    public void seekToPosition(long positionMs) {
        if (player == null) {
            return;
        }
        // Stays in the current window, moving only the position.
        seekToIndex(player.getCurrentWindowIndex(), positionMs);
    }

    /**
     * 按播放集数播放
     */
    public void seekToIndex(int windowIndex, long positionMs) {
        if (player != null) {
            player.seekTo(windowIndex, positionMs);
        }
    }

    /**
     * 当前集数
     */
    public int getCurrentIndex() {
        // Returns 0 with no player, which cannot be told apart from the first item.
        if (player == null) {
            return 0;
        }
        return player.getCurrentWindowIndex();
    }

    /**
     * 播放列表大小
     */
    public int getPlaylistSize() {
        if (player == null) {
            return 0;
        }
        // Counts the timeline's windows, not the playlist entries, so the two differ after
        // clearPlaylist.
        return player.getCurrentTimeline().getWindowCount();
    }

    /**
     * 获取播放列表
     */
    @NonNull
    public List<MediaItem> getPlaylist() {
        return playlist;
    }

    /**
     * 清空播放列表
     */
    public void clearPlaylist() {
        // Only this list is emptied; the player keeps its sources and goes on playing, but
        // getCurrentItem then returns null.
        playlist = Collections.emptyList();
    }

    /**
     * 获取播放速度
     */
    private float getSavedSpeed() {
        // Same key as saveSpeed; 1 when nothing has been saved.
        return SharedPrefs.getInstance().getFloat("global_player_playback_speed", 1);
    }

    /**
     * 保存播放速度
     */
    private void saveSpeed(float speed) {
        SharedPrefs.getInstance().putFloat("global_player_playback_speed", speed);
    }

    /**
     * 获取播放对象
     */
    public SimpleExoPlayer getPlayer() {
        // Null if neither addListener nor loadPlaylist has run yet.
        return player;
    }

    /**
     * These four listeners exist from construction and are registered by ensurePlayer.
     */
    private final DefaultPlayerListener playerEventListener = new LoggingPlayerListener();

    private final DefaultPlayerListener playbackStateListener = new PlaybackAdvanceListener();

    private final DefaultPlayerListener progressListener = new PlayProgressListener();

    private final DefaultPlayerListener errorListener = new MediaSessionListener();

    /**
     * Built in init, so it stays null until init succeeds.
     */
    private DefaultPlayerListener contextListener;
}
