/*
 * Finds the first DownloadUnitFeed in a Realm whose id field equals the given id.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnitFeed;

import io.realm.Realm;

/**
 * DownloadUnitFeed 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class AudioQueries {

    public static DownloadUnitFeed findById(final Realm realm, final String id) {
        // Returns null when nothing matches, so callers must check before use.
        final DownloadUnitFeed feed = realm.where(DownloadUnitFeed.class).equalTo("id", id).findFirst();
        return feed;
    }
}
