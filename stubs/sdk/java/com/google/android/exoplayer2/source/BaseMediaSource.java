// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.BaseMediaSource: here, one media
// URI that the stand-in player plays.
package com.google.android.exoplayer2.source;

import android.net.Uri;

public abstract class BaseMediaSource implements MediaSource {

    private final Uri uri;
    private final Object tag;

    protected BaseMediaSource(Uri uri, Object tag) {
        this.uri = uri;
        this.tag = tag;
    }

    /** The media this source plays (read by the stand-in player). */
    public final Uri getUri() {
        return uri;
    }

    public final Object getTag() {
        return tag;
    }
}
