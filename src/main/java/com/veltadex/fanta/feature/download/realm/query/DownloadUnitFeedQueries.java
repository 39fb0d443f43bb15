package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadAlbum;

import io.realm.Realm;

/**
 * DownloadAlbum 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class DownloadUnitFeedQueries {

    public static DownloadAlbum findByDownloadUnitFeedId(final Realm realm, final String id) {
        // The path "info.id" goes through the link to the album's file record. Use findById for the album's own
        // id.
        final DownloadAlbum unitFeed = realm.where(DownloadAlbum.class).equalTo("info.id", id).findFirst();
        return unitFeed;
    }

    public static DownloadAlbum findById(final Realm realm, final String id) {
        // A null realm throws NullPointerException. The literal "id" must match the DownloadAlbum
        // field name.
        final DownloadAlbum unitFeed = realm.where(DownloadAlbum.class).equalTo("id", id).findFirst();
        return unitFeed;
    }
}
