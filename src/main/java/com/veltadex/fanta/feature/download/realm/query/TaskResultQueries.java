package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadUnit;

import io.realm.w;

/**
 * DownloadUnit 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class TaskResultQueries {

    public static DownloadUnit findByIdInResults(final w<DownloadUnit> result, final String id) {
        // Only rows inside result are searched, not the whole DownloadUnit table. A null result
        // throws NullPointerException.
        final DownloadUnit progress = result.c().a("id", id).e();
        return progress;
    }
}
