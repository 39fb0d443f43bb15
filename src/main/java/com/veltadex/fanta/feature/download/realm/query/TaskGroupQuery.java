/*
 * Static TaskGroup lookups that each return the first match, or null when nothing matches.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.task.TaskGroup;
import com.veltadex.fanta.feature.download.util.DownloadKeys;

import io.realm.Realm;

/**
 * TaskGroup lookups, by group key or by source id for the current owner.
 */
public final class TaskGroupQuery {

    public static TaskGroup findById(Realm realm, String groupId) {
        return realm.where(TaskGroup.class)
                .equalTo("id", groupId)
                .findFirst();
    }

    /**
     * Compares sourceId with cacheFile.id, not with the group's own id. It only searches groups
     * whose owner equals DownloadKeys.currentOwner(), so a group of another owner number is never
     * returned.
     */
    public static TaskGroup findBySourceId(Realm realm, String sourceId) {
        return realm.where(TaskGroup.class)
                .equalTo("cacheFile.id", sourceId)
                .equalTo("owner", DownloadKeys.currentOwner())
                .findFirst();
    }
}
