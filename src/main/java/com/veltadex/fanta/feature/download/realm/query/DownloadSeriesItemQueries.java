/*
 * Fetches one DownloadTask from a Realm by exact id match.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadTask;

import io.realm.Realm;

public final class DownloadSeriesItemQueries {

    public static DownloadTask findById(Realm realm, String id) {
        // findFirst returns null when no task has that id.
        return realm.where(DownloadTask.class)
                .equalTo("id", id)
                .findFirst();
    }

}
