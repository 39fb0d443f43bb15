// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.ConcatenatingMediaSource: a
// playlist of sources that may change while it plays.
package com.google.android.exoplayer2.source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ConcatenatingMediaSource implements MediaSource {

    /** Told when the playlist changes (the stand-in player listens). */
    public interface ChangeListener {
        void onPlaylistChanged(ConcatenatingMediaSource source);
    }

    private final List<MediaSource> sources = new ArrayList<MediaSource>();
    private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();

    public ConcatenatingMediaSource(MediaSource... mediaSources) {
        for (MediaSource source : mediaSources) {
            sources.add(source);
        }
    }

    public synchronized void addMediaSource(MediaSource mediaSource) {
        sources.add(mediaSource);
        changed();
    }

    public synchronized void addMediaSource(int index, MediaSource mediaSource) {
        sources.add(index, mediaSource);
        changed();
    }

    public synchronized void addMediaSources(Collection<MediaSource> mediaSources) {
        sources.addAll(mediaSources);
        changed();
    }

    public synchronized void removeMediaSource(int index) {
        sources.remove(index);
        changed();
    }

    public synchronized void moveMediaSource(int currentIndex, int newIndex) {
        sources.add(newIndex, sources.remove(currentIndex));
        changed();
    }

    public synchronized void clear() {
        sources.clear();
        changed();
    }

    public synchronized int getSize() {
        return sources.size();
    }

    public synchronized MediaSource getMediaSource(int index) {
        return sources.get(index);
    }

    public synchronized void addChangeListener(ChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Listeners run at once, on the caller's thread and under the playlist's lock, whereas
     * ExoPlayer hands playlist changes to the player's playback thread.
     */
    private void changed() {
        for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
            listener.onPlaylistChanged(this);
        }
    }
}
