package com.veltadex.fanta.feature.download.store;

import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;

import io.realm.Realm;

/**
 * Cache file records of the task groups: the groups' file records in the downloads list.
 */
public final class CacheFileStore {

    /**
     * Returns the record with this key, creating it when absent. Must run inside a write
     * transaction. The update time marks the latest obtain.
     */
    public static FileInfo obtainRecord(Realm realm, String key, int owner, int type) {
        return DownloadRecordStore.obtainRecord(realm, key, owner, type);
    }

    public static void touchRecord(FileInfo cacheFile) {
        DownloadRecordStore.touchRecord(cacheFile);
    }
}
