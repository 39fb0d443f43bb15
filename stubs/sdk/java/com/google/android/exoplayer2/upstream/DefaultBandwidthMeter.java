// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultBandwidthMeter (no estimate).
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter implements BandwidthMeter, TransferListener<Object> {

    @Override
    public long getBitrateEstimate() {
        // Always no estimate; ExoPlayer's measures transfers.
        return NO_ESTIMATE;
    }
}
