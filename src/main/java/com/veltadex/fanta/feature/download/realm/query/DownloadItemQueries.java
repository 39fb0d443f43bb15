package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.model.DownloadSection;
import com.veltadex.fanta.feature.download.realm.module.model.DownloadUnit;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

/**
 * Lookups for DownloadSection rows. Field names are passed as strings, so the compiler will not
 * catch a renamed model field.
 */
public final class DownloadItemQueries {

    /** By task id: the key of the section's info record. */
    public static DownloadSection findTaskById(Realm realm, String itemId) {
        return realm.where(DownloadSection.class)
                .equalTo("info.url", itemId)
                .findFirst();
    }

    /**
     * Searches only realmList, so a section with this id stored elsewhere in the realm is not
     * found.
     */
    public static DownloadSection findTaskById(
            RealmList<DownloadSection> realmList, String itemId) {
        return realmList.where()
                .equalTo("id", itemId)
                .findFirst();
    }

    /**
     * "seriesItem.id" walks a link field, so feedId is matched against the linked object's id.
     */
    public static DownloadSection findTaskByFeedId(Realm realm, String feedId) {
        return realm.where(DownloadSection.class)
                .equalTo("seriesItem.id", feedId)
                .findFirst();
    }

    /**
     * The download percent (status) is compared with the constant 100, the same threshold the two count methods use.
     */
    public static RealmResults<DownloadSection> findUnfinished(DownloadUnit unit) {
        return unit.getSections().where()
                .greaterThanOrEqualTo("status", 100)
                .findAll();
    }

    public static long countUnfinished(DownloadUnit unit) {
        return unit.getSections().where()
                .greaterThanOrEqualTo("status", 100)
                .count();
    }

    /**
     * Adds a played progress condition against 0 on top of the download percent filter at 100.
     */
    public static long countUnfinishedUnplayed(DownloadUnit unit) {
        return unit.getSections().where()
                .greaterThanOrEqualTo("status", 100)
                .lessThanOrEqualTo("progress", 0)
                .count();
    }

}
