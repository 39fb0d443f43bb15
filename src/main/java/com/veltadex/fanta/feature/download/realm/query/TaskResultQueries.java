/*
 * Looks up a DownloadUnit by its id field inside an already loaded ordered Realm collection rather
 * than across a whole Realm.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;

import io.realm.OrderedRealmCollection;

/**
 * DownloadUnit 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class TaskResultQueries {

    public static DownloadUnit findByIdInResults(final OrderedRealmCollection<DownloadUnit> result, final String id) {
        // findFirst gives null when no element matches; the "id" literal must match the entity's
        // field name.
        final DownloadUnit progress = result.where().equalTo("id", id).findFirst();
        return progress;
    }
}
