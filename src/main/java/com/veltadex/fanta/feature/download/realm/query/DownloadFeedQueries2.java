package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeries;

import io.realm.Realm;

/**
 * DownloadSeries lookups, either by its own id or by the id of a linked feed object.
 */
public final class DownloadFeedQueries2 {

    /** By task id: the key of the series' info record. */
    public static DownloadSeries findSeriesById(Realm realm, String seriesId) {
        return realm.where(DownloadSeries.class)
                .equalTo("info.url", seriesId)
                .findFirst();
    }

    /**
     * By the series' own id (the account-scoped speech id).
     */
    public static DownloadSeries findSeriesByFeedId(Realm realm, String feedId) {
        return realm.where(DownloadSeries.class)
                .equalTo("id", feedId)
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
