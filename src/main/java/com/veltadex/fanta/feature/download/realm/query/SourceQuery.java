/*
 * Looks up a SourceRecord by primary key; findFirst returns null when no record has that id.
 */
package com.veltadex.fanta.feature.download.realm.query;

import com.veltadex.fanta.feature.download.realm.module.content.SourceRecord;

import io.realm.Realm;

/**
 * SourceRecord lookups.
 */
public final class SourceQuery {

    public static SourceRecord findById(Realm realm, String sourceId) {
        return realm.where(SourceRecord.class)
                .equalTo("id", sourceId)
                .findFirst();
    }
}
