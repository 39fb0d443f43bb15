package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadAlbum;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadTrack;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.OrderedRealmCollection;

/**
 * DownloadTrack 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class DownloadFeedQueries {

    public static DownloadTrack findById(final Realm realm, final String id) {
        final DownloadTrack feed = realm.where(DownloadTrack.class).equalTo("id", id).findFirst();
        return feed;
    }

    public static DownloadTrack findByIdInResults(final OrderedRealmCollection<DownloadTrack> result, final String id) {
        final DownloadTrack feed = result.where().equalTo("id", id).findFirst();
        return feed;
    }

    public static DownloadTrack findByDownloadFeedId(final Realm realm, final String id) {
        // The path "info.url" goes through the linked info record, whose key is the task id, not
        // the track's own id.
        final DownloadTrack feed = realm.where(DownloadTrack.class).equalTo("info.url", id).findFirst();
        return feed;
    }

    public static RealmResults<DownloadTrack> findDownloadingFeeds(final DownloadAlbum unitFeed) {
        // Only tracks held by unitFeed are considered. A null unitFeed throws
        // NullPointerException.
        return unitFeed.getTracks().where().greaterThanOrEqualTo("status", 100).findAll();
    }

    public static long countDownloadingFeeds(final DownloadAlbum unitFeed) {
        // Uses the same "status" (download percent) 100 condition as findDownloadingFeeds; the two must be
        // changed together.
        return unitFeed.getTracks().where().greaterThanOrEqualTo("status", 100).count();
    }

    public static long countUnplayedDownloadingFeeds(final DownloadAlbum unitFeed) {
        // Adds a "progress" (played percent) 0 condition ahead of the same "status" 100 condition.
        return unitFeed.getTracks().where().lessThanOrEqualTo("progress", 0).greaterThanOrEqualTo("status", 100).count();
    }
}
