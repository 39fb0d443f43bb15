// Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {

    public final int length;
    private final TrackSelection[] trackSelections;

    public TrackSelectionArray(TrackSelection... trackSelections) {
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    public TrackSelection get(int index) {
        return trackSelections[index];
    }
}
