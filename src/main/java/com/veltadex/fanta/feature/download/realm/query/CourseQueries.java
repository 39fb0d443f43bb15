/*
 * Looks up a DownloadEpisode by its id field inside an already loaded ordered Realm collection
 * rather than across a whole Realm.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadEpisode;

import io.realm.OrderedRealmCollection;

/**
 * DownloadEpisode 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class CourseQueries {

    public static DownloadEpisode findByIdInResults(final OrderedRealmCollection<DownloadEpisode> result, final String id) {
        // findFirst gives null when no element matches; the "id" literal must match the entity's
        // field name.
        final DownloadEpisode course = result.where().equalTo("id", id).findFirst();
        return course;
    }
}
