package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadClip;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadVideo;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.w;

/**
 * DownloadClip 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ProgramQueries {

    public static DownloadClip findById(final Realm realm, final String id) {
        final DownloadClip feed = realm.a(DownloadClip.class).a("id", id).e();
        return feed;
    }

    public static DownloadClip findByIdInResults(final w<DownloadClip> result, final String id) {
        final DownloadClip feed = result.c().a("id", id).e();
        return feed;
    }

    public static DownloadClip findByDownloadFeedId(final Realm realm, final String id) {
        // The path "downloadFeed.id" goes through the linked downloadFeed object, not the clip's
        // own id.
        final DownloadClip feed = realm.a(DownloadClip.class).a("downloadFeed.id", id).e();
        return feed;
    }

    public static RealmResults<DownloadClip> findDownloadingFeedGroups(final DownloadVideo feedGroup) {
        // Only clips held by feedGroup are considered. A null feedGroup throws
        // NullPointerException.
        return feedGroup.getClips().c().b("downloadProgress", 100).c();
    }

    public static long countDownloadingFeedGroups(final DownloadVideo feedGroup) {
        // Uses the same "downloadProgress" 100 condition as findDownloadingFeedGroups; the two
        // must be changed together.
        return feedGroup.getClips().c().b("downloadProgress", 100).b();
    }

    public static long countUnplayedFeedGroups(final DownloadVideo feedGroup) {
        // Adds a "playedProgress" 0 condition after the same "downloadProgress" 100 condition.
        return feedGroup.getClips().c().b("downloadProgress", 100).d("playedProgress", 0).b();
    }
}
