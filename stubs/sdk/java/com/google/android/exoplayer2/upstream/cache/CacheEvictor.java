// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheEvictor.
package com.google.android.exoplayer2.upstream.cache;

public interface CacheEvictor {
}
