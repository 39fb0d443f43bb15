/*
 * Holds a downloadable album as a Realm record: display text (name, cover URL, description and
 * author), a to-one link to the SpeechFileInfo that describes its file, and a list of SpeechItem
 * entries. Getters forward to realmGet* accessors that return the fields. Only the file has a
 * public setter, and every other field is written through its realmSet* method. Its fields and
 * methods match SpeechSection member for member, except for SpeechSection's getNarrowImage.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SpeechDownloadAlbum extends RealmObject{

    private String name;
    private String coverUrl;
    private String description;
    private String author;
    private SpeechFileInfo file;
    /**
     * getItems returns this field as is, so changes made through that list alter this album's
     * items.
     */
    private RealmList<SpeechItem> items;

    public String getName() {
        return realmGetName();
    }

    public String getCoverUrl() {
        return realmGetCoverUrl();
    }

    public String getDescription() {
        return realmGetDescription();
    }

    public String getAuthor() {
        return realmGetAuthor();
    }

    public SpeechFileInfo getFile() {
        return realmGetFile();
    }

    public void setFile(SpeechFileInfo realmGetFile) {
        this.realmSetFile(realmGetFile);
    }

    public RealmList<SpeechItem> getItems() {
        return realmGetItems();
    }

    public void realmSetItems(RealmList<SpeechItem> items) {
        this.items = items;
    }

    public void realmSetName(String name) {
        this.name = name;
    }

    public void realmSetFile(SpeechFileInfo file) {
        this.file = file;
    }

    public void realmSetCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void realmSetDescription(String description) {
        this.description = description;
    }

    public void realmSetAuthor(String author) {
        this.author = author;
    }

    public String realmGetName() {
        return name;
    }

    public String realmGetCoverUrl() {
        return coverUrl;
    }

    public String realmGetDescription() {
        return description;
    }

    public String realmGetAuthor() {
        return author;
    }

    public SpeechFileInfo realmGetFile() {
        return file;
    }

    public RealmList<SpeechItem> realmGetItems() {
        return items;
    }
}
