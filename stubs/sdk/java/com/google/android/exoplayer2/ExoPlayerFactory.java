// Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.TrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, TrackSelector trackSelector) {
        // The track selector is ignored here.
        return new SimpleExoPlayer(context);
    }
}
