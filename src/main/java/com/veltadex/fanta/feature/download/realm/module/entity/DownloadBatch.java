/*
 * Realm-stored batch holding an index and a name beside two separate link lists, records and
 * items; index and name have setters but no getters.
 */
package com.veltadex.fanta.feature.download.realm.module.entity;

import io.realm.RealmList;
import io.realm.RealmObject;

public class DownloadBatch extends RealmObject {

    /**
     * Boxed Integer lets the stored index be null, which a primitive int column could not hold.
     */
    private Integer index;
    private RealmList<DownloadRecord> records;
    private String name;

    public void setIndex(Integer index) {
        this.index = index;
    }

    public RealmList<DownloadRecord> getRecords() {
        return records;
    }

    public void setRecords(RealmList<DownloadRecord> records) {
        this.records = records;
    }

    public void setName(String name) {
        this.name = name;
    }

    private RealmList<DownloadBatchItem> items;

    public RealmList<DownloadBatchItem> getItems() {
        return items;
    }

    public void setItems(RealmList<DownloadBatchItem> items) {
        this.items = items;
    }
}
