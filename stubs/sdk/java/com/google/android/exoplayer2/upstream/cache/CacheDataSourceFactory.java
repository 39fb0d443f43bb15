// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory.
package com.google.android.exoplayer2.upstream.cache;

import com.google.android.exoplayer2.upstream.DataSource;

public final class CacheDataSourceFactory implements DataSource.Factory {

    private final Cache cache;
    private final DataSource.Factory upstreamFactory;

    public CacheDataSourceFactory(Cache cache, DataSource.Factory upstreamFactory) {
        this.cache = cache;
        this.upstreamFactory = upstreamFactory;
    }

    @Override
    public DataSource createDataSource() {
        // Bypasses the cache: reads come straight from upstream, unlike ExoPlayer.
        return upstreamFactory.createDataSource();
    }
}
