/*
 * Realm model of a content source keyed by id. It holds a display title and icon and a RealmList
 * of its VersionRecord entries. groups has a getter but no setter.
 */
package com.veltadex.fanta.feature.download.realm.module.content;

import com.veltadex.fanta.feature.download.realm.module.task.TaskGroup;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.annotations.PrimaryKey;

/**
 * Source (course) of downloaded versions.
 */
public class SourceRecord extends RealmObject {

    /**
     * Realm needs ids to be unique. copyToRealm fails on an existing id, while copyToRealmOrUpdate
     * overwrites that record.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String icon;
    /**
     * Null on a new unmanaged object until it is set. On a managed object Realm returns a live
     * list.
     */
    private RealmList<VersionRecord> versions;
    /** Objects linking here; filled in when the object is managed. */
    private RealmResults<TaskGroup> groups;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public RealmList<VersionRecord> getVersions() {
        return versions;
    }

    /**
     * On a managed object this must run inside a write transaction, and it replaces the stored
     * list contents.
     */
    public void setVersions(RealmList<VersionRecord> versions) {
        this.versions = versions;
    }

    public RealmResults<TaskGroup> getGroups() {
        return groups;
    }
}
