package com.veltadex.fanta.feature.download.store;

import com.veltadex.fanta.feature.download.realm.module.task.CacheFile;

import io.realm.Realm;

import java.util.Date;

/**
 * Cache file records of the task groups.
 */
public final class CacheFileStore {

    /**
     * Returns the record with this key, creating it when absent. Must run inside a write
     * transaction. The update time marks the latest obtain.
     */
    public static CacheFile obtainRecord(Realm realm, String key, int owner, int type) {
        CacheFile cacheFile = realm.where(CacheFile.class).equalTo("id", key).findFirst();
        if (cacheFile == null) {
            cacheFile = realm.createObject(CacheFile.class, key);
            cacheFile.setOwner(owner);
            cacheFile.setType(type);
        }
        cacheFile.setUpdateTime(new Date());
        return cacheFile;
    }

    public static void touchRecord(CacheFile cacheFile) {
        if (cacheFile != null) {
            cacheFile.setUpdateTime(new Date());
        }
    }
}
