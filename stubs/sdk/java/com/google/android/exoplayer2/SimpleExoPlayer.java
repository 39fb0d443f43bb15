// Stand-in for ExoPlayer's com.google.android.exoplayer2.SimpleExoPlayer. No audio or video is
// decoded: each item is checked (a file must exist, an http(s) URL must answer), then the player is
// READY and its position runs with the clock at the playback speed. An item's duration comes from
// MediaMetadataRetriever where it can tell; an item of unknown duration plays until stopped or
// sought away from. At the end of an item the next one plays (repeat mode applies), after the
// last the player is ENDED. Listeners are told on the thread that made the player. When the system
// property fanta.backend is set, https://HOST/PATH is checked at BACKEND/HOST/PATH (the backend
// stand-in).
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SimpleExoPlayer implements ExoPlayer {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler handler;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();
    private final Timeline.Window scratch = new Timeline.Window();

    private MediaSource mediaSource;
    private List<BaseMediaSource> items = new ArrayList<BaseMediaSource>();
    private final HashMap<Uri, Long> durations = new HashMap<Uri, Long>();
    private Timeline timeline = Timeline.EMPTY;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private int repeatMode = REPEAT_MODE_OFF;
    private boolean shuffleModeEnabled;
    private boolean loading;
    private ExoPlaybackException playbackError;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private int windowIndex;
    private long positionMs;
    private long clockBaseMs;
    private int loadGeneration;
    private float volume = 1f;
    private boolean released;

    private final ConcatenatingMediaSource.ChangeListener playlistListener = new ConcatenatingMediaSource.ChangeListener() {
        @Override
        public void onPlaylistChanged(ConcatenatingMediaSource source) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    playlistChanged();
                }
            });
        }
    };

    private final Runnable endCheck = new Runnable() {
        @Override
        public void run() {
            checkEnd();
        }
    };

    protected SimpleExoPlayer(Context context) {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    // ---- media ----

    private static void flatten(MediaSource source, List<BaseMediaSource> out) {
        // A source that is neither concatenating nor a BaseMediaSource is dropped here and gets no
        // window, while ExoPlayer plays any MediaSource.
        if (source instanceof ConcatenatingMediaSource) {
            ConcatenatingMediaSource concatenating = (ConcatenatingMediaSource) source;
            for (int i = 0; i < concatenating.getSize(); i++) {
                flatten(concatenating.getMediaSource(i), out);
            }
        } else if (source instanceof BaseMediaSource) {
            out.add((BaseMediaSource) source);
        }
    }

    private Timeline buildTimeline(final List<BaseMediaSource> list) {
        return new Timeline() {
            @Override
            public int getWindowCount() {
                return list.size();
            }

            @Override
            public Window getWindow(int index, Window window, boolean setTag, long defaultPositionProjectionUs) {
                Long duration = durations.get(list.get(index).getUri());
                return window.set(setTag ? list.get(index).getTag() : null, true, false, 0,
                        duration == null ? C.TIME_UNSET : C.msToUs(duration), index);
            }
        };
    }

    private static String resolve(String url) {
        String backend = System.getProperty("fanta.backend");
        if (backend != null && !backend.isEmpty() && !url.startsWith(backend)) {
            int scheme = url.indexOf("://");
            if (scheme > 0) {
                return (backend.endsWith("/") ? backend : backend + "/") + url.substring(scheme + 3);
            }
        }
        return url;
    }

    /** Checks that the item can be read; answers its duration in ms, or C.TIME_UNSET. */
    private static long probe(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        String target;
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(uri.getPath());
            if (!file.isFile()) {
                throw new FileNotFoundException(file.getPath());
            }
            target = file.getPath();
        } else if ("http".equals(scheme) || "https".equals(scheme)) {
            target = resolve(uri.toString());
            Response response;
            try {
                // Asks for one byte only, to see that the server answers; ExoPlayer would go on to
                // read the media itself.
                response = HTTP.newCall(new Request.Builder().url(target).header("Range", "bytes=0-0").build()).execute();
            } catch (IOException e) {
                throw new HttpDataSource.HttpDataSourceException(e);
            }
            try {
                if (!response.isSuccessful()) {
                    throw new HttpDataSource.InvalidResponseCodeException(response.code());
                }
            } finally {
                response.close();
            }
        } else {
            throw new IOException("Unsupported media: " + uri);
        }
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                if (target.startsWith("http")) {
                    // asked about the item's own URL: the backend address only serves its bytes
                    retriever.setDataSource(uri.toString(), new HashMap<String, String>());
                } else {
                    retriever.setDataSource(target);
                }
                String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
            } finally {
                retriever.release();
            }
        } catch (Throwable unknown) {
            return C.TIME_UNSET;
        }
    }

    private void load() {
        final int generation = ++loadGeneration;
        handler.removeCallbacks(endCheck);
        if (windowIndex >= items.size()) {
            return;
        }
        final Uri uri = items.get(windowIndex).getUri();
        setState(STATE_BUFFERING);
        setLoading(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration;
                IOException failure = null;
                try {
                    duration = probe(uri);
                } catch (IOException e) {
                    duration = C.TIME_UNSET;
                    failure = e;
                }
                final long found = duration;
                final IOException error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation != loadGeneration || released) {
                            return;
                        }
                        setLoading(false);
                        if (error != null) {
                            playbackError = ExoPlaybackException.createForSource(error);
                            setState(STATE_IDLE);
                            for (EventListener listener : listeners) {
                                listener.onPlayerError(playbackError);
                            }
                            return;
                        }
                        if (found != C.TIME_UNSET && !Long.valueOf(found).equals(durations.get(uri))) {
                            durations.put(uri, found);
                            for (EventListener listener : listeners) {
                                listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_DYNAMIC);
                            }
                        }
                        clockBaseMs = SystemClock.elapsedRealtime();
                        setState(STATE_READY);
                        scheduleEnd();
                    }
                });
            }
        }, "ExoPlayerStandIn:load").start();
    }

    private void playlistChanged() {
        if (mediaSource == null) {
            return;
        }
        BaseMediaSource current = windowIndex < items.size() ? items.get(windowIndex) : null;
        List<BaseMediaSource> now = new ArrayList<BaseMediaSource>();
        flatten(mediaSource, now);
        items = now;
        timeline = buildTimeline(now);
        int index = current == null ? -1 : now.indexOf(current);
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_DYNAMIC);
        }
        if (index >= 0) {
            windowIndex = index;
        } else if (state != STATE_IDLE) {
            windowIndex = Math.min(windowIndex, Math.max(0, now.size() - 1));
            positionMs = 0;
            if (now.isEmpty()) {
                setState(STATE_ENDED);
            } else {
                load();
            }
        }
    }

    @Override
    public void prepare(MediaSource source) {
        prepare(source, true, true);
    }

    @Override
    public void prepare(MediaSource source, boolean resetPosition, boolean resetState) {
        if (mediaSource instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) mediaSource).removeChangeListener(playlistListener);
        }
        mediaSource = source;
        if (source instanceof ConcatenatingMediaSource) {
            ((ConcatenatingMediaSource) source).addChangeListener(playlistListener);
        }
        playbackError = null;
        items = new ArrayList<BaseMediaSource>();
        flatten(source, items);
        timeline = buildTimeline(items);
        if (resetPosition || windowIndex >= items.size()) {
            windowIndex = 0;
            positionMs = 0;
        }
        for (EventListener listener : listeners) {
            listener.onTimelineChanged(timeline, null, resetState ? TIMELINE_CHANGE_REASON_RESET : TIMELINE_CHANGE_REASON_PREPARED);
        }
        if (items.isEmpty()) {
            setState(STATE_ENDED);
        } else {
            load();
        }
    }

    // ---- state ----

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    private void setLoading(boolean isLoading) {
        if (loading != isLoading) {
            loading = isLoading;
            for (EventListener listener : listeners) {
                listener.onLoadingChanged(isLoading);
            }
        }
    }

    private boolean clockRunning() {
        return playWhenReady && state == STATE_READY;
    }

    /** Fixes the position the clock has reached, so it can start again from there. */
    private void freeze() {
        positionMs = getCurrentPosition();
        clockBaseMs = SystemClock.elapsedRealtime();
    }

    private void scheduleEnd() {
        handler.removeCallbacks(endCheck);
        long duration = getDuration();
        if (clockRunning() && duration != C.TIME_UNSET) {
            long left = (long) Math.ceil(Math.max(0, duration - getCurrentPosition()) / parameters.speed);
            handler.postDelayed(endCheck, left);
        }
    }

    private void checkEnd() {
        long duration = getDuration();
        if (!clockRunning() || duration == C.TIME_UNSET) {
            return;
        }
        if (getCurrentPosition() < duration) {
            scheduleEnd();
            return;
        }
        int next = timeline.getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
        if (next == C.INDEX_UNSET) {
            positionMs = duration;
            setState(STATE_ENDED);
            return;
        }
        windowIndex = next;
        positionMs = 0;
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION);
        }
        load();
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    @Override
    public void setPlayWhenReady(boolean play) {
        if (playWhenReady == play) {
            return;
        }
        freeze();
        playWhenReady = play;
        for (EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
        scheduleEnd();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setRepeatMode(int mode) {
        if (repeatMode != mode) {
            repeatMode = mode;
            for (EventListener listener : listeners) {
                listener.onRepeatModeChanged(mode);
            }
        }
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void setShuffleModeEnabled(boolean enabled) {
        if (shuffleModeEnabled != enabled) {
            shuffleModeEnabled = enabled;
            for (EventListener listener : listeners) {
                listener.onShuffleModeEnabledChanged(enabled);
            }
        }
    }

    @Override
    public boolean getShuffleModeEnabled() {
        return shuffleModeEnabled;
    }

    @Override
    public boolean isLoading() {
        return loading;
    }

    @Override
    public void seekToDefaultPosition() {
        seekToDefaultPosition(windowIndex);
    }

    @Override
    public void seekToDefaultPosition(int index) {
        seekTo(index, C.TIME_UNSET);
    }

    @Override
    public void seekTo(long position) {
        seekTo(windowIndex, position);
    }

    @Override
    public void seekTo(int index, long position) {
        // Throws a plain IllegalStateException; ExoPlayer throws IllegalSeekPositionException, a
        // subclass of it, for the same window check.
        if (index < 0 || (!timeline.isEmpty() && index >= timeline.getWindowCount())) {
            throw new IllegalStateException("Illegal seek position: window " + index);
        }
        boolean otherItem = index != windowIndex;
        windowIndex = index;
        // An unset position starts at 0 here; ExoPlayer uses the window's default position, which
        // for a live stream need not be 0.
        positionMs = position == C.TIME_UNSET ? 0 : Math.max(0, position);
        clockBaseMs = SystemClock.elapsedRealtime();
        for (EventListener listener : listeners) {
            listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
        }
        if (mediaSource != null && (otherItem || state == STATE_ENDED)) {
            load();
        } else {
            scheduleEnd();
        }
        // Sent before seekTo returns; ExoPlayer sends onSeekProcessed later, once its playback
        // thread has applied the seek.
        for (EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        PlaybackParameters value = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
        freeze();
        parameters = value;
        for (EventListener listener : listeners) {
            listener.onPlaybackParametersChanged(value);
        }
        scheduleEnd();
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    @Override
    public void stop() {
        stop(false);
    }

    @Override
    public void stop(boolean reset) {
        freeze();
        loadGeneration++;
        handler.removeCallbacks(endCheck);
        setLoading(false);
        if (reset) {
            if (mediaSource instanceof ConcatenatingMediaSource) {
                ((ConcatenatingMediaSource) mediaSource).removeChangeListener(playlistListener);
            }
            mediaSource = null;
            items = new ArrayList<BaseMediaSource>();
            timeline = Timeline.EMPTY;
            windowIndex = 0;
            positionMs = 0;
            playbackError = null;
            for (EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_RESET);
            }
        }
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        // If the player was not IDLE, listeners hear the change to IDLE before being cleared;
        // ExoPlayer's release tells them nothing.
        stop(false);
        released = true;
        listeners.clear();
    }

    public void setVolume(float audioVolume) {
        // Only kept for getVolume; with no audio output it changes nothing.
        volume = audioVolume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        // Always empty, as no tracks are read; ExoPlayer lists the tracks of the current item.
        return TrackGroupArray.EMPTY;
    }

    @Override
    public TrackSelectionArray getCurrentTrackSelections() {
        return new TrackSelectionArray();
    }

    @Override
    public Object getCurrentManifest() {
        // Always null; ExoPlayer gives the manifest of sources that have one, such as DASH or HLS.
        return null;
    }

    @Override
    public Timeline getCurrentTimeline() {
        return timeline;
    }

    @Override
    public int getCurrentPeriodIndex() {
        // Each item is one period and one window here, so both indexes match; in ExoPlayer a
        // window can hold several periods.
        return windowIndex;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    @Override
    public int getNextWindowIndex() {
        return timeline.isEmpty() ? C.INDEX_UNSET : timeline.getNextWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
    }

    @Override
    public int getPreviousWindowIndex() {
        return timeline.isEmpty() ? C.INDEX_UNSET : timeline.getPreviousWindowIndex(windowIndex, repeatMode, shuffleModeEnabled);
    }

    @Override
    public Object getCurrentTag() {
        return windowIndex < items.size() ? items.get(windowIndex).getTag() : null;
    }

    @Override
    public long getDuration() {
        if (timeline.isEmpty() || windowIndex >= timeline.getWindowCount()) {
            return C.TIME_UNSET;
        }
        return timeline.getWindow(windowIndex, scratch).getDurationMs();
    }

    @Override
    public long getCurrentPosition() {
        long position = positionMs;
        if (clockRunning()) {
            // Position runs on the wall clock scaled by speed, not on a media clock as in
            // ExoPlayer: at speed 2, 1500 ms after the base from position 1000 it reads 4000, then
            // is capped at the duration.
            position += (long) ((SystemClock.elapsedRealtime() - clockBaseMs) * parameters.speed);
        }
        long duration = getDuration();
        return duration == C.TIME_UNSET ? position : Math.min(position, duration);
    }

    @Override
    public long getBufferedPosition() {
        long duration = getDuration();
        // An item of known duration counts as wholly buffered once READY or ENDED, since nothing
        // is downloaded; ExoPlayer reports what it has really loaded.
        return state == STATE_READY || state == STATE_ENDED
                ? (duration == C.TIME_UNSET ? getCurrentPosition() : duration) : getCurrentPosition();
    }

    @Override
    public int getBufferedPercentage() {
        long duration = getDuration();
        // A zero duration gives 0 here, where ExoPlayer reports 100.
        if (duration == C.TIME_UNSET || duration == 0) {
            return 0;
        }
        return (int) Math.min(100, getBufferedPosition() * 100 / duration);
    }

    @Override
    public boolean isCurrentWindowDynamic() {
        // Always false; ExoPlayer reads this from the current window, true for live streams.
        return false;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        // True for any item, even one of unknown duration; ExoPlayer asks the current window.
        return !timeline.isEmpty();
    }

    @Override
    public boolean isPlayingAd() {
        // Ads are never inserted here, so this is always false.
        return false;
    }

    @Override
    public long getContentPosition() {
        return getCurrentPosition();
    }
}
