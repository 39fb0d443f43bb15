/*
 * Fetches one DownloadSeries from a Realm by exact id match.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeries;

import io.realm.Realm;

public final class DownloadSeriesQueries {

    public static DownloadSeries findById(Realm realm, String seriesId) {
        // With several matches only the first one found is returned; no match gives null.
        return realm.where(DownloadSeries.class)
                .equalTo("id", seriesId)
                .findFirst();
    }

}
