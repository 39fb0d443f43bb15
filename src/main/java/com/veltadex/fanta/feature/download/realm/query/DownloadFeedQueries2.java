package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.record.TaskDownload;

import io.realm.Realm;

/**
 * TaskDownload lookups, either by its own id or by the id of a linked feed object.
 */
public final class DownloadFeedQueries2 {

    public static TaskDownload findSeriesById(Realm realm, String seriesId) {
        return realm.where(TaskDownload.class)
                .equalTo("id", seriesId)
                .findFirst();
    }

    /**
     * Follows the downloadFeed link, so this string path must match the model's field name.
     */
    public static TaskDownload findSeriesByFeedId(Realm realm, String feedId) {
        return realm.where(TaskDownload.class)
                .equalTo("downloadFeed.id", feedId)
                .findFirst();
    }

    /**
     * Same as above, but through the downloadUnitFeed link.
     */
    public static TaskDownload findSeriesByUnitFeedId(Realm realm, String unitFeedId) {
        return realm.where(TaskDownload.class)
                .equalTo("downloadUnitFeed.id", unitFeedId)
                .findFirst();
    }

}
