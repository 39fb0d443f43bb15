package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadCourse;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadLesson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.w;

/**
 * DownloadLesson 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class FeedQueries {

    public static DownloadLesson findById(final Realm realm, final String id) {
        final DownloadLesson feed = realm.a(DownloadLesson.class).a("id", id).e();
        return feed;
    }

    public static DownloadLesson findByIdInResults(final w<DownloadLesson> result, final String id) {
        final DownloadLesson feed = result.c().a("id", id).e();
        return feed;
    }

    public static DownloadLesson findByDownloadFeedId(final Realm realm, final String id) {
        // The path "downloadFeed.id" goes through the linked downloadFeed object, not the lesson's
        // own id.
        final DownloadLesson feed = realm.a(DownloadLesson.class).a("downloadFeed.id", id).e();
        return feed;
    }

    public static RealmResults<DownloadLesson> findDownloadingUnitFeeds(final DownloadCourse feedUnit) {
        // Only lessons held by feedUnit are considered. A null feedUnit throws
        // NullPointerException.
        return feedUnit.getLessons().c().b("downloadProgress", 100).c();
    }

    public static long countDownloadingUnitFeeds(final DownloadCourse feedUnit) {
        // Uses the same "downloadProgress" 100 condition as findDownloadingUnitFeeds; the two must
        // be changed together.
        return feedUnit.getLessons().c().b("downloadProgress", 100).b();
    }

    public static long countUnplayedUnitFeeds(final DownloadCourse feedUnit) {
        // Adds a "playedProgress" 0 condition after the same "downloadProgress" 100 condition.
        return feedUnit.getLessons().c().b("downloadProgress", 100).d("playedProgress", 0).b();
    }
}
