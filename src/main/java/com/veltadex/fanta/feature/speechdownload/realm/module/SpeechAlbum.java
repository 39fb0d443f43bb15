/*
 * Models one speech album that Gson fills from JSON and Realm stores: the annotated id, title and
 * icon fields take the JSON keys of the same names, while localId and description carry no
 * annotation. The album links to one DownloadProgress record, one SpeechFileInfo and a list of
 * SpeechQuestionSet entries, and each of those sets holds SpeechQuestion rows. Public getX/setX
 * methods forward to realmGetX/realmSetX, which read or write the fields directly. Progress and
 * the question-set list can be reached only through the realm-prefixed forms.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SpeechAlbum extends RealmObject {

    /**
     * Read by getLocalId but written only by realmSetLocalId, since there is no public setter.
     */
    private String localId;

    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    private String description;

    private DownloadProgress progress;

    public void realmSetProgress(DownloadProgress progress) {
        this.progress = progress;
    }

    public void realmSetQuestionSets(RealmList<SpeechQuestionSet> questionSets) {
        this.questionSets = questionSets;
    }

    public void realmSetFileInfo(SpeechFileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    public SpeechAlbum() {
    }

    private SpeechFileInfo fileInfo;

    /**
     * getQuestions returns this field itself, so adding or removing entries through the returned
     * list changes this album's list.
     */
    private RealmList<SpeechQuestionSet> questionSets;

    public String getLocalId() {
        return realmGetLocalId();
    }

    public String getId() {
        return realmGetId();
    }

    public String getTitle() {
        return realmGetTitle();
    }

    public void setTitle(String title) {
        this.realmSetTitle(title);
    }

    public String getIcon() {
        return realmGetIcon();
    }

    public void setIcon(String icon) {
        this.realmSetIcon(icon);
    }

    public void setDescription(String description) {
        this.realmSetDescription(description);
    }

    public String getDescription() {
        return realmGetDescription();
    }

    public SpeechFileInfo getFileInfo() {
        return realmGetFileInfo();
    }

    public void setFileInfo(SpeechFileInfo fileInfo) {
        this.realmSetFileInfo(fileInfo);
    }

    public RealmList<SpeechQuestionSet> getQuestionSets() {
        return realmGetQuestionSets();
    }

    public void realmSetLocalId(String localId) {
        this.localId = localId;
    }

    public void realmSetId(String id) {
        this.id = id;
    }

    public void realmSetTitle(String title) {
        this.title = title;
    }

    public void realmSetIcon(String icon) {
        this.icon = icon;
    }

    public String realmGetLocalId() {
        return localId;
    }

    public void realmSetDescription(String description) {
        this.description = description;
    }

    public String realmGetId() {
        return id;
    }

    public String realmGetTitle() {
        return title;
    }

    public String realmGetIcon() {
        return icon;
    }

    public String realmGetDescription() {
        return description;
    }

    public DownloadProgress realmGetProgress() {
        return progress;
    }

    public SpeechFileInfo realmGetFileInfo() {
        return fileInfo;
    }

    public RealmList<SpeechQuestionSet> realmGetQuestionSets() {
        return questionSets;
    }
}
