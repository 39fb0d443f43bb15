package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadCourse;

import io.realm.Realm;

/**
 * DownloadCourse 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class FeedUnitQueries {

    public static DownloadCourse findByDownloadUnitFeedId(final Realm realm, final String id) {
        // The path "unitFeed.id" goes through the link. Use findById for the course's own
        // id.
        final DownloadCourse feedUnit = realm.where(DownloadCourse.class).equalTo("unitFeed.id", id).findFirst();
        return feedUnit;
    }

    public static DownloadCourse findById(final Realm realm, final String id) {
        // A null realm throws NullPointerException. The literal "id" must match the DownloadCourse
        // field name.
        final DownloadCourse feedUnit = realm.where(DownloadCourse.class).equalTo("id", id).findFirst();
        return feedUnit;
    }
}
