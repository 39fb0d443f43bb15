package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit;

import io.realm.Realm;

/**
 * DownloadUnit lookups. The string field paths must follow any rename in the model.
 */
public final class DownloadUnitFeedQueries2 {

    /**
     * Compares feedId with the id of the unit's file record (the key the downloads list carries).
     */
    public static DownloadUnit findUnitByFeedId(Realm realm, String feedId) {
        return realm.where(DownloadUnit.class)
                .equalTo("fileInfo.id", feedId)
                .findFirst();
    }

    public static DownloadUnit findUnitById(Realm realm, String id) {
        return realm.where(DownloadUnit.class)
                .equalTo("id", id)
                .findFirst();
    }
}
