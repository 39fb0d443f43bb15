// Stand-in for ExoPlayer's com.google.android.exoplayer2.upstream.cache.SimpleCache: it holds its
// folder as ExoPlayer does (one cache a folder); the stand-in player caches nothing in it.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;
import java.util.HashSet;

public final class SimpleCache implements Cache {

    private static final HashSet<File> LOCKED_CACHE_DIRS = new HashSet<File>();

    private final File cacheDir;

    public SimpleCache(File cacheDir, CacheEvictor evictor, byte[] secretKey) {
        synchronized (SimpleCache.class) {
            if (!LOCKED_CACHE_DIRS.add(cacheDir.getAbsoluteFile())) {
                throw new IllegalStateException("Another SimpleCache instance uses the folder: " + cacheDir);
            }
        }
        if (secretKey != null && secretKey.length != 16) {
            throw new IllegalArgumentException("The secret key must be 16 bytes");
        }
        this.cacheDir = cacheDir;
        // Only creates the folder; nothing is written or evicted here, unlike ExoPlayer.
        cacheDir.mkdirs();
    }

    public static synchronized boolean isCacheFolderLocked(File cacheFolder) {
        return LOCKED_CACHE_DIRS.contains(cacheFolder.getAbsoluteFile());
    }

    @Override
    public void release() {
        synchronized (SimpleCache.class) {
            LOCKED_CACHE_DIRS.remove(cacheDir.getAbsoluteFile());
        }
    }
}
