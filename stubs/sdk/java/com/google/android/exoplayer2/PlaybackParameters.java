// Stand-in for ExoPlayer's com.google.android.exoplayer2.PlaybackParameters (speed and pitch).
package com.google.android.exoplayer2;

public final class PlaybackParameters {

    public static final PlaybackParameters DEFAULT = new PlaybackParameters(1f, 1f);

    public final float speed;
    public final float pitch;

    public PlaybackParameters(float speed, float pitch) {
        if (speed <= 0 || pitch <= 0) {
            throw new IllegalArgumentException("speed and pitch must be greater than zero");
        }
        this.speed = speed;
        this.pitch = pitch;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlaybackParameters)) {
            return false;
        }
        PlaybackParameters other = (PlaybackParameters) obj;
        return speed == other.speed && pitch == other.pitch;
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToRawIntBits(speed) + Float.floatToRawIntBits(pitch);
    }
}
