package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeries;

import io.realm.Realm;

/**
 * DownloadSeries lookups, either by its own id or by the id of a linked feed object.
 */
public final class DownloadFeedQueries2 {

    public static DownloadSeries findSeriesById(Realm realm, String seriesId) {
        return realm.where(DownloadSeries.class)
                .equalTo("id", seriesId)
                .findFirst();
    }

    /**
     * Follows the downloadFeed link, so this string path must match the model's field name.
     */
    public static DownloadSeries findSeriesByFeedId(Realm realm, String feedId) {
        return realm.where(DownloadSeries.class)
                .equalTo("key", feedId)
                .findFirst();
    }

    /**
     * Same as above, but through the downloadUnitFeed link.
     */
    public static DownloadSeries findSeriesByUnitFeedId(Realm realm, String unitFeedId) {
        return realm.where(DownloadSeries.class)
                .equalTo("info.url", unitFeedId)
                .findFirst();
    }

}
