/*
 * Keeps one download record per URL in the download Realm and turns stored records into
 * label/value counts. obtainRecord and touchRecord change a managed record through a Realm the
 * caller supplies, so they run inside the caller's write transaction. loadRecords and
 * findRecordItem open and close their own Realm instead. They copy each record's id and type into
 * a plain DownloadCount before closing, so callers never hold managed objects. Both readers return
 * null when the Realm cannot be opened, and loadRecords also returns null when no records match.
 */
package com.veltadex.fanta.feature.download.store;

import com.veltadex.fanta.feature.download.model.DownloadCount;
import com.veltadex.fanta.feature.download.realm.DownloadRealm;
import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.realm.query.DownloadUnitQueries;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Download record store
 */
public final class DownloadRecordStore {

    /**
     * obtain record, creating it when absent
     *
     * @param realm            realm
     * @param url              url
     * @param aDownloadFormatId format id
     * @param aDownloadType    download type
     * @return download task
     */
    public static FileInfo obtainRecord(Realm realm, final String url, final int aDownloadFormatId, final int aDownloadType) {

        // Realm only allows createObject and the setters below inside a write transaction, so the
        // caller must have begun one on this realm and stays its owner; the realm is neither
        // committed nor closed here.
        FileInfo fileInfo = DownloadUnitQueries.findById(realm, url);
        // Format and type are written only when the record is first created; an existing record
        // for the URL keeps its stored format and type whatever values are passed in.
        if (fileInfo == null) {
            fileInfo = realm.createObject(FileInfo.class, url);
            fileInfo.setFormat(aDownloadFormatId);
            fileInfo.setType(aDownloadType);
        }
        // Runs on both the found and created paths, so every call refreshes the modified time used
        // by the update-sorted query in loadRecords.
        fileInfo.setModifiedTime(new Date()); // Update
        return fileInfo;
    }

    /**
     * 仅仅是更新时间戳
     *
     * @param downloadTask download task
     */
    public static void touchRecord(final FileInfo downloadTask) {

        // A null task is ignored; otherwise this changes a managed object and needs the caller's
        // open write transaction.
        if (downloadTask != null) {
            downloadTask.setModifiedTime(new Date());
        }
    }

    /**
     * @param maxCount max count
     * @return count series
     */
    public static List<DownloadCount> loadRecords(int maxCount) {

        List<DownloadCount> records = null;

        final Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // The records are copied into plain DownloadCount objects before close, because
            // managed Realm objects cannot be read after their Realm is closed.
            records = collectRecordItems(DownloadUnitQueries.findAllSortedByUpdate(realm), maxCount);
            realm.close();
        }

        return records;
    }

    // 最多取 maxCount 条; 结果为空时返回 null
    private static List<DownloadCount> collectRecordItems(RealmResults<FileInfo> result, int maxCount) {

        List<DownloadCount> records = null;

        if (result != null && !result.isEmpty()) {
            records = new ArrayList<>();
            for (int i = 0; i < result.size(); i++) {
                // The limit counts only added items, so skipped null rows do not use it up; with 5
                // rows and maxCount 3 this stops after 3 items, and with maxCount 0 a non-empty
                // result yields an empty list rather than null.
                if (records.size() >= maxCount) {
                    break;
                }
                DownloadCount recordItem = toRecordItem(result.get(i));
                if (recordItem != null) {
                    records.add(recordItem);
                }
            }
        }

        return records;
    }

    private static DownloadCount toRecordItem(FileInfo fileInfo) {

        DownloadCount recordItem = null;
        if (fileInfo != null) {
            recordItem = new DownloadCount();
            // Label takes the record's id and value takes its type, so the count carries no format
            // or timestamp.
            recordItem.setLabel(fileInfo.getId());
            recordItem.setValue(fileInfo.getType());
        }

        return recordItem;
    }

    public static DownloadCount findRecordItem(String url) {

        DownloadCount recordItem = null;
        final Realm realm = DownloadRealm.openRealm();
        if (realm != null) {
            // Yields null both when the Realm cannot be opened and when no record exists for the
            // URL, since toRecordItem maps a null record to null.
            recordItem = toRecordItem(DownloadUnitQueries.findById(realm, url));
            realm.close();
        }

        return recordItem;
    }

}
