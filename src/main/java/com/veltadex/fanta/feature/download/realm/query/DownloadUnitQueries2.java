/*
 * Fetches a DownloadSeason by id and filters a series' seasons by their progress and status
 * fields.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeason;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadSeries;

import io.realm.Realm;

/**
 * Queries over DownloadSeason rows and over the sections held by a DownloadSeries.
 */
public final class DownloadUnitQueries2 {

    public static DownloadSeason findRecordById(Realm realm, String recordId) {
        return realm.where(DownloadSeason.class)
                .equalTo("id", recordId)
                .findFirst();
    }

    /**
     * notEqualTo keeps any value other than exactly 100, so a season at 120 is picked just like
     * one at 40; countUnfinished uses the same filter.
     */
    public static DownloadSeason findFirstUnfinished(DownloadSeries series) {
        return series.getSeasons().where()
                .notEqualTo("progress", 100)
                .findFirst();
    }

    public static long countUnfinishedUnplayed(DownloadSeries series) {
        // lessThan drops values at or above 100: a season with progress 120 and status 0 is
        // counted by countUnfinished but not here.
        return series.getSeasons().where()
                .lessThan("progress", 100)
                .equalTo("status", 0)
                .count();
    }

    public static long countUnfinished(DownloadSeries series) {
        return series.getSeasons().where()
                .notEqualTo("progress", 100)
                .count();
    }

}
