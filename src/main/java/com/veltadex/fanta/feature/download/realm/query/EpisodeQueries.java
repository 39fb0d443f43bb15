/*
 * Finds the first DownloadFeedEpisode in a Realm whose id field equals the given id.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedEpisode;

import io.realm.Realm;

/**
 * DownloadFeedEpisode 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class EpisodeQueries {

    public static DownloadFeedEpisode findById(final Realm realm, final String id) {
        // Returns null when nothing matches, so callers must check before use.
        final DownloadFeedEpisode episode = realm.where(DownloadFeedEpisode.class).equalTo("id", id).findFirst();
        return episode;
    }
}
