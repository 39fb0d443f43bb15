package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeed;

import io.realm.Realm;

/**
 * DownloadFeed 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ChapterQueries {

    public static DownloadFeed findById(final Realm realm, final String id) {
        // A null realm throws NullPointerException. The literal "feedId" must match the DownloadFeed
        // field name.
        final DownloadFeed feed = realm.where(DownloadFeed.class).equalTo("feedId", id).findFirst();
        return feed;
    }
}
