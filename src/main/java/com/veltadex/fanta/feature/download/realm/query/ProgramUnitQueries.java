package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadVideo;

import io.realm.Realm;

/**
 * DownloadVideo 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ProgramUnitQueries {

    public static DownloadVideo findByDownloadUnitFeedId(final Realm realm, final String id) {
        // The path "info.id" goes through the link to the video's file record. Use findById for the video's own
        // id.
        final DownloadVideo feedGroup = realm.where(DownloadVideo.class).equalTo("info.id", id).findFirst();
        return feedGroup;
    }

    public static DownloadVideo findById(final Realm realm, final String id) {
        // A null realm throws NullPointerException. The literal "id" must match the DownloadVideo
        // field name.
        final DownloadVideo feedGroup = realm.where(DownloadVideo.class).equalTo("id", id).findFirst();
        return feedGroup;
    }
}
