package com.veltadex.fanta.feature.globalplayer.controller.listeners;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ad;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.t;
import com.google.android.exoplayer2.trackselection.f;
import com.google.android.exoplayer2.v;

/**
 * The default player event listener
 */
public abstract class DefaultPlayerListener implements v.b {

    /**
     * Every callback is an empty no-op, so subclasses override only the callbacks they need. A
     * super call from a subclass does nothing.
     */
    @Override
    public void a(boolean b) {

    }

    @Override
    public void a() {

    }

    @Override
    public void a(t playbackParameters) {

    }

    @Override
    public void a(ad timeline, Object manifest, int reason) {

    }

    @Override
    public void a(TrackGroupArray trackGroups, f trackSelections) {

    }

    @Override
    public void a(boolean b, int playbackState) {

    }

    @Override
    public void a_(int repeatMode) {

    }

    @Override
    public void b(boolean b) {

    }

    @Override
    public void a(ExoPlaybackException error) {

    }

    @Override
    public void b(int reason) {

    }

}
