/*
 * Describes one stored speech file as a Realm record: path, file name, an int size, an int
 * duration and an update time. All five fields have public setters, but only path, size and file
 * name have public getters; duration and updatedAt are read through realmGetDuration and
 * realmGetUpdatedAt. Each public method forwards to its realm-prefixed accessor, which reads or
 * writes the field directly.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import io.realm.RealmObject;

import java.util.Date;

public class SpeechFileInfo extends RealmObject{
    private String path;

    public String getPath() {
        return realmGetPath();
    }

    public void setPath(String path) {
        this.realmSetPath(path);
    }

    /**
     * This class sets no unit; the value the caller writes is stored unchanged, and it is 0 on a
     * new object.
     */
    private int duration;

    public void setDuration(int duration) {
        this.realmSetDuration(duration);
    }

    private int size;

    public int getSize() {
        return realmGetSize();
    }

    public void setSize(int size) {
        this.realmSetSize(size);
    }

    private String fileName;

    public String getFileName() {
        return realmGetFileName();
    }

    public void setFileName(String realmGetFileName) {
        this.realmSetFileName(realmGetFileName);
    }

    private Date updatedAt;

    public void setUpdatedAt(Date updatedAt) {
        this.realmSetUpdatedAt(updatedAt);
    }

    public void realmSetUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void realmSetDuration(int duration) {
        this.duration = duration;
    }

    public void realmSetPath(String path) {
        this.path = path;
    }

    public String realmGetPath() {
        return path;
    }

    public void realmSetSize(int size) {
        this.size = size;
    }

    public void realmSetFileName(String fileName) {
        this.fileName = fileName;
    }

    public int realmGetDuration() {
        return duration;
    }

    public int realmGetSize() {
        return size;
    }

    public String realmGetFileName() {
        return fileName;
    }

    public Date realmGetUpdatedAt() {
        return updatedAt;
    }
}
