/*
 * Groups questions under one set as a record that Gson parses and Realm stores: an Integer id, a
 * title, a speech id, a remark and a list of SpeechQuestion entries taken from the questions key.
 * The remark field has no JSON annotation and is written through setRemark. getId reads its field
 * directly, while the other reads go through realmGet* accessors.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmList;
import io.realm.RealmObject;

public class SpeechQuestionSet extends RealmObject {

    @SerializedName("id")
    private Integer id;
    @SerializedName("title")
    private String title;
    private String remark;
    @SerializedName("questions")
    private RealmList<SpeechQuestion> questions;
    @SerializedName("speech_id")
    private String speechId;

    public Integer getId() {
        return id;
    }

    public RealmList<SpeechQuestion> getQuestions() {
        return realmGetQuestions();
    }

    public void setRemark(String remark) {
        realmSetRemark(remark);
    }

    public void realmSetQuestions(RealmList<SpeechQuestion> questions) {
        this.questions = questions;
    }

    public void realmSetSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public RealmList<SpeechQuestion> realmGetQuestions() {
        return questions;
    }

    public void realmSetTitle(String title) {
        this.title = title;
    }

    public String realmGetSpeechId() {
        return speechId;
    }

    public void realmSetRemark(String remark) {
        this.remark = remark;
    }

    public String realmGetTitle() {
        return title;
    }

    public String realmGetRemark() {
        return remark;
    }
}
