/*
 * Searches only the given RealmList, not the whole realm, and returns the version whose id
 * matches, or null when none does.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.content.VersionRecord;

import io.realm.RealmList;

/**
 * VersionRecord lookups inside one source's version list.
 */
public final class VersionQuery {

    public static VersionRecord findInList(RealmList<VersionRecord> versions, String versionId) {
        return versions.where()
                .equalTo("id", versionId)
                .findFirst();
    }
}
