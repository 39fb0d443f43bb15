// Stand-in for ExoPlayer's com.google.android.exoplayer2.trackselection.DefaultTrackSelector.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector extends TrackSelector {

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;

    public DefaultTrackSelector() {
        this(null);
    }

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        // Stored only; this stub selects no tracks.
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }
}
