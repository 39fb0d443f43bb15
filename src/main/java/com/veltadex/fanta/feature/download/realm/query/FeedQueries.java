package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadCourse;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadLesson;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.OrderedRealmCollection;

/**
 * DownloadLesson 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class FeedQueries {

    public static DownloadLesson findById(final Realm realm, final String id) {
        final DownloadLesson feed = realm.where(DownloadLesson.class).equalTo("id", id).findFirst();
        return feed;
    }

    public static DownloadLesson findByIdInResults(final OrderedRealmCollection<DownloadLesson> result, final String id) {
        final DownloadLesson feed = result.where().equalTo("id", id).findFirst();
        return feed;
    }

    public static DownloadLesson findByDownloadFeedId(final Realm realm, final String id) {
        // The path "feedItem.id" goes through the linked downloadFeed object, not the lesson's
        // own id.
        final DownloadLesson feed = realm.where(DownloadLesson.class).equalTo("feedItem.id", id).findFirst();
        return feed;
    }

    public static RealmResults<DownloadLesson> findDownloadingUnitFeeds(final DownloadCourse feedUnit) {
        // Only lessons held by feedUnit are considered. A null feedUnit throws
        // NullPointerException.
        return feedUnit.getLessons().where().lessThan("progress", 100).findAll();
    }

    public static long countDownloadingUnitFeeds(final DownloadCourse feedUnit) {
        // Uses the same "progress" 100 condition as findDownloadingUnitFeeds; the two must
        // be changed together.
        return feedUnit.getLessons().where().lessThan("progress", 100).count();
    }

    public static long countUnplayedUnitFeeds(final DownloadCourse feedUnit) {
        // Adds a "status" 0 condition after the same "progress" 100 condition.
        return feedUnit.getLessons().where().lessThan("progress", 100).lessThanOrEqualTo("status", 0).count();
    }
}
