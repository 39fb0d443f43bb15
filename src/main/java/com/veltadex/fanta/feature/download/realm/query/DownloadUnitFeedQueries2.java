package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.record.SeriesDownload;

import io.realm.Realm;

/**
 * SeriesDownload lookups. The string field paths must follow any rename in the model.
 */
public final class DownloadUnitFeedQueries2 {

    /**
     * Compares feedId with the id of the linked downloadUnitFeed object.
     */
    public static SeriesDownload findUnitByFeedId(Realm realm, String feedId) {
        return realm.where(SeriesDownload.class)
                .equalTo("downloadUnitFeed.id", feedId)
                .findFirst();
    }

    public static SeriesDownload findUnitById(Realm realm, String id) {
        return realm.where(SeriesDownload.class)
                .equalTo("id", id)
                .findFirst();
    }
}
