// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.TrackGroupArray.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {

    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    /**
     * Always zero in this stub.
     */
    public final int length = 0;
}
