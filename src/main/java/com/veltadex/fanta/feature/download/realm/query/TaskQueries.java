package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;

import io.realm.Realm;

/**
 * DownloadProgress 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class TaskQueries {

    public static DownloadProgress findById(final Realm _realm, final String id) {
        // The literal "url" (the voice id) must match the DownloadProgress field name. A rename breaks this query
        // only at run time.
        final DownloadProgress progress = _realm.where(DownloadProgress.class).equalTo("url", id).findFirst();
        return progress;
    }
}
