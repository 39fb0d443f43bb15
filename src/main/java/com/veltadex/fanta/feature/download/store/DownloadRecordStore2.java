/*
 * Reads and updates DownloadProgress records by id in Realm. queryInfo maps a record into a
 * DownloadSnapshot. Each update method opens the default Realm, writes inside one transaction and
 * then closes the Realm.
 */
package com.veltadex.fanta.feature.download.store;

import com.veltadex.fanta.feature.download.model.DownloadSnapshot;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.entity.DownloadProgress;
import com.veltadex.fanta.feature.download.realm.query.TaskQueries;

import io.realm.Realm;

/**
 * 下载进度记录的读取与更新。
 */
public final class DownloadRecordStore2 {

    /**
     * Returns null when no Realm opens, and an empty snapshot when the id has no record. Otherwise
     * complete means some bytes are downloaded and the total is at least that many: 500 of 1000
     * gives true, 0 of 1000 gives false.
     */
    public static DownloadSnapshot queryInfo(String id) {
        DownloadSnapshot snapshot = null;
        Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            DownloadProgress progress = TaskQueries.findById(realm, id);
            snapshot = new DownloadSnapshot();
            if (progress != null) {
                snapshot.setName(progress.getPath());
                final long size = progress.getDownloadedBytes();
                snapshot.setSize(size);
                final long total = progress.getTotalBytes();
                snapshot.setComplete(size > 0 && total >= size);
            }
            realm.close();
        }
        return snapshot;
    }

    public static void updateFileName(String id, String name) {
        Realm realm = Realm.getDefaultInstance();
        // The record is read inside the write transaction, so the change lands in the same
        // transaction. When no record exists, the transaction is cancelled instead of committed.
        realm.beginTransaction();
        DownloadProgress progress = TaskQueries.findById(realm, id);
        if (progress != null) {
            progress.setPath(name);
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
        realm.close();
    }

    public static void updateProgress(String id, long position, long duration) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        DownloadProgress progress = TaskQueries.findById(realm, id);
        if (progress != null) {
            progress.setDownloadedBytes(position);
            progress.setTotalBytes(duration);
            realm.commitTransaction();
        } else {
            realm.cancelTransaction();
        }
        realm.close();
    }

}
