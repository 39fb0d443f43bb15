/*
 * Stores a speech section as a Realm record: name, cover URL, description, author, a to-one
 * SpeechFileInfo link and a list of SpeechItem entries. Public getters forward to realmGet*
 * accessors that return the fields. The file is the only field with a public setter, and the rest
 * are written through realmSet* methods.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SpeechSection extends RealmObject{
    private String name;
    private String coverUrl;
    private String description;
    private String author;

    private SpeechFileInfo file;

    /**
     * getItems returns this field itself, so changes made through that list alter this section's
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

    public void realmSetFile(SpeechFileInfo realmGetFile) {
        this.file = realmGetFile;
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

    /**
     * Returns the same stored cover URL as getCoverUrl. There is no separate narrow-image field,
     * so changing coverUrl changes both results.
     */
    public String getNarrowImage() {
        return realmGetCoverUrl();
    }
}
