package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadClip;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadVideo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.OrderedRealmCollection;

/**
 * DownloadClip 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ProgramQueries {

    public static DownloadClip findById(final Realm realm, final String id) {
        // The task id is the key of the clip's info record.
        final DownloadClip feed = realm.where(DownloadClip.class).equalTo("info.url", id).findFirst();
        return feed;
    }

    public static DownloadClip findByIdInResults(final OrderedRealmCollection<DownloadClip> result, final String id) {
        final DownloadClip feed = result.where().equalTo("id", id).findFirst();
        return feed;
    }

    public static DownloadClip findByDownloadFeedId(final Realm realm, final String id) {
        // The path "episode.id" goes through the linked downloadFeed object, not the clip's
        // own id.
        final DownloadClip feed = realm.where(DownloadClip.class).equalTo("episode.id", id).findFirst();
        return feed;
    }

    public static RealmResults<DownloadClip> findDownloadingFeedGroups(final DownloadVideo feedGroup) {
        // Only clips held by feedGroup are considered. A null feedGroup throws
        // NullPointerException.
        return feedGroup.getClips().where().greaterThanOrEqualTo("total", 100).findAll();
    }

    public static long countDownloadingFeedGroups(final DownloadVideo feedGroup) {
        // Uses the same "total" (download percent) 100 condition as findDownloadingFeedGroups; the two
        // must be changed together.
        return feedGroup.getClips().where().greaterThanOrEqualTo("total", 100).count();
    }

    public static long countUnplayedFeedGroups(final DownloadVideo feedGroup) {
        // Adds a "progress" (played percent) 0 condition after the same "total" 100 condition.
        return feedGroup.getClips().where().greaterThanOrEqualTo("total", 100).lessThanOrEqualTo("progress", 0).count();
    }

    public static RealmResults<DownloadClip> findClips(final DownloadVideo feedGroup) {
        return feedGroup.getClips().where().findAll();
    }

    public static long countClips(final DownloadVideo feedGroup) {
        return feedGroup.getClips().where().count();
    }

    public static long countCompletedClips(final DownloadVideo feedGroup) {
        return feedGroup.getClips().where().greaterThanOrEqualTo("progress", 100).count();
    }
}
