/*
 * Holds details of a stored file as a Realm object: path, size, position and modified time through
 * realmGet$/realmSet$ pairs, plus id, title, type and format kept as plain fields. The path field
 * and the value getPath returns are two separate strings: realmGet$path reads path, while getPath
 * returns whatever setId last stored. size and position are plain ints with no check that relates
 * them.
 */
package com.veltadex.fanta.feature.download.realm.module.model;

import io.realm.RealmObject;
import io.realm.FileInfoRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * Path, size, position and modified time of a stored file. There is no setPath; the path is
 * written only through realmSet$path(String).
 */
public class FileInfo extends RealmObject
        implements FileInfoRealmProxyInterface {

    private String path;
    /**
     * No check ties these two values together: a position of 900 with a size of 500 is stored as
     * given.
     */
    private int size;
    private int position;
    /**
     * modifiedTime has a setter only; realmGet$modifiedTime is its sole reader, and the Date is
     * kept by reference.
     */
    private Date modifiedTime;

    public FileInfo() {
        // Managed proxies set up their Realm context here.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /** The record's key, which the stores read as its path (it is kept in id). */
    public String getPath() {
        return getId();
    }

    public int getSize() {
        return realmGet$size();
    }

    public void setSize(int size) {
        realmSet$size(size);
    }

    public int getPosition() {
        return realmGet$position();
    }

    public void setPosition(int position) {
        realmSet$position(position);
    }

    public void setModifiedTime(Date modifiedTime) {
        realmSet$modifiedTime(modifiedTime);
    }

    @Override
    public String realmGet$path() {
        return path;
    }

    @Override
    public void realmSet$path(String path) {
        this.path = path;
    }

    @Override
    public int realmGet$size() {
        return size;
    }

    @Override
    public void realmSet$size(int size) {
        this.size = size;
    }

    @Override
    public int realmGet$position() {
        return position;
    }

    @Override
    public void realmSet$position(int position) {
        this.position = position;
    }

    @Override
    public Date realmGet$modifiedTime() {
        return modifiedTime;
    }

    @Override
    public void realmSet$modifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    /**
     * id, title, type and format use their fields directly, outside the realmGet$/realmSet$
     * pattern, so an override of those accessors never sees them.
     */
    private String id;

    private String title;

    private int type;

    private int format;

    public String getId() {
        return id;
    }

    /**
     * This also sets what getPath returns, since getPath reads this field through getId.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }
}
