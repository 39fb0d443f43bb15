/*
 * Looks up one DownloadSeriesItem by id inside a given list.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadSeriesItem;

import io.realm.RealmList;

public final class DownloadFeedEpisodeQueries {

    public static DownloadSeriesItem findById(
            RealmList<DownloadSeriesItem> realmList, String id) {
        // Searches only that list's elements; findFirst yields null when none matches.
        return realmList.where()
                .equalTo("id", id)
                .findFirst();
    }

}
