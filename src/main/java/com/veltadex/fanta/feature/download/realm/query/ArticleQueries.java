/*
 * Looks up a DownloadFeedItem by its id field inside an already loaded ordered Realm collection
 * rather than across a whole Realm.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.entity.DownloadFeedItem;

import io.realm.OrderedRealmCollection;

/**
 * DownloadFeedItem 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class ArticleQueries {

    public static DownloadFeedItem findByIdInResults(final OrderedRealmCollection<DownloadFeedItem> result, final String id) {
        // findFirst gives null when no element matches; the "id" literal must match the entity's
        // field name.
        final DownloadFeedItem unit = result.where().equalTo("id", id).findFirst();
        return unit;
    }
}
