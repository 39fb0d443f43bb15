package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadEpisode;

import io.realm.w;

/**
 * DownloadEpisode 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class CourseQueries {

    public static DownloadEpisode findByIdInResults(final w<DownloadEpisode> result, final String id) {
        // Only rows inside result are searched, not the whole DownloadEpisode table. A null result
        // throws NullPointerException.
        final DownloadEpisode course = result.c().a("id", id).e();
        return course;
    }
}
