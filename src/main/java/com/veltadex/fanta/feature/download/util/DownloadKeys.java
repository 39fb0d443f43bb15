/*
 * Builds task-record keys from other keys. Group and task keys pass a prefixed value through
 * AccountKeys.accountKeyA, while record and cache-file keys only add a prefix to a key that was
 * already built.
 */
package com.veltadex.fanta.feature.download.util;

import com.veltadex.fanta.feature.download.support.AccountKeys;

/**
 * Keys of the task records, scoped to the signed-in account.
 */
public final class DownloadKeys {

    public static int currentOwner() {
        return AccountKeys.getAccountIdNumber();
    }

    public static String groupKey(String sourceId) {
        return AccountKeys.accountKeyA("group_" + sourceId);
    }

    public static String taskKey(String versionId) {
        return AccountKeys.accountKeyA("task_" + versionId);
    }

    /**
     * Only adds a prefix, so for example the task key "t1" gives "record_t1".
     */
    public static String recordKey(String taskId) {
        return "record_" + taskId;
    }

    /**
     * The group key "g1" gives "cache_g1"; no account scoping is applied a second time.
     */
    public static String cacheFileKey(String groupId) {
        return "cache_" + groupId;
    }
}
