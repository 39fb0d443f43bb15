// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.DefaultDataSourceFactory.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, TransferListener<? super DataSource> listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this(context, null, new DefaultHttpDataSourceFactory(userAgent));
    }

    @Override
    public DataSource createDataSource() {
        // Returns the base source directly, ignoring context and listener; ExoPlayer wraps it.
        return baseDataSourceFactory.createDataSource();
    }
}
