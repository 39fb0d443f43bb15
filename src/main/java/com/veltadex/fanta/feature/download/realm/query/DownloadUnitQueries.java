/*
 * Realm queries over FileInfo records: a lookup by id across all records, and a per-account list
 * sorted by modifiedTime, newest first.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.FileInfo;
import com.veltadex.fanta.feature.download.support.AccountKeys;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * FileInfo 的查询工具类
 */
@SuppressWarnings("UnnecessaryLocalVariable")
public final class DownloadUnitQueries {

    public static FileInfo findById(final Realm realm, final String id) {
        // Returns null when no record has that id; no account filter applies here.
        final FileInfo unit = realm.where(FileInfo.class).equalTo("id", id).findFirst();
        return unit;
    }

    private static RealmQuery<FileInfo> accountUnitsQuery(final Realm realm) {
        // The account filter compares the format field with the current account id number, which
        // is 0 when no account is signed in.
        return realm.where(FileInfo.class).equalTo("format", AccountKeys.getAccountIdNumber());
    }

    public static RealmResults<FileInfo> findAllSortedByUpdate(final Realm realm) {
        return accountUnitsQuery(realm).sort("modifiedTime", Sort.DESCENDING).findAll();
    }
}
