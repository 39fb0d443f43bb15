/*
 * Models one question in a question set, which Gson parses from JSON and Realm stores. The
 * annotated fields take the snake_case keys shown, and answer is a nested VoiceAnswer parsed from
 * the same JSON. The index and extraText fields carry no annotation and are written through
 * setIndex and setExtraText. Several getters are aliases over the same field: getTitle returns
 * content, getSummary returns htmlIntroduction, and getVoice returns the same answer as getAnswer.
 */
package com.veltadex.fanta.feature.speechdownload.realm.module;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class SpeechQuestion extends RealmObject {

    @SerializedName("id")
    private String id;//	字符串	少提问索引
    /**
     * Boxed Boolean, so Gson leaves it null when the key is absent. realmGetIsFree returns it
     * unchanged, so callers must handle null before unboxing.
     */
    @SerializedName("is_free")
    private Boolean isFree;//	布尔型	是否可试听
    private int index;//	整数	少提问题目序号
    @SerializedName("content")
    private String content;//	字符串	少提问题目内容
    @SerializedName("html_introduction")
    private String htmlIntroduction;//	字符串	少提问题目详细介绍
    @SerializedName("speech_id")
    private String speechId;//	字符串	语音 ID
    /**
     * Gson builds a VoiceAnswer from the nested answer object, and Realm stores it as a to-one
     * link.
     */
    @SerializedName("answer")
    private VoiceAnswer answer;
    /**
     * Has no JSON annotation and is read only through realmGetExtraText; setExtraText forwards to
     * realmSetExtraText.
     */
    private String extraText;

    public SpeechQuestion() {
    }

    public VoiceAnswer getAnswer() {
        return realmGetAnswer();
    }

    public String getContent() {
        return realmGetContent();
    }

    public String getHtmlIntroduction() {
        return realmGetHtmlIntroduction();
    }

    public String getId() {
        return realmGetId();
    }

    public String getSpeechId() {
        return realmGetSpeechId();
    }

    public void realmSetAnswer(VoiceAnswer answer) {
        this.answer = answer;
    }

    public void realmSetIsFree(Boolean isFree) {
        this.isFree = isFree;
    }

    public void realmSetIndex(int index) {
        this.index = index;
    }

    public void realmSetContent(String content) {
        this.content = content;
    }

    public void realmSetHtmlIntroduction(String htmlIntroduction) {
        this.htmlIntroduction = htmlIntroduction;
    }

    public void realmSetId(String id) {
        this.id = id;
    }

    public void realmSetSpeechId(String speechId) {
        this.speechId = speechId;
    }

    public VoiceAnswer realmGetAnswer() {
        return answer;
    }

    public void realmSetExtraText(String extraText) {
        this.extraText = extraText;
    }

    public String realmGetContent() {
        return content;
    }

    public String realmGetHtmlIntroduction() {
        return htmlIntroduction;
    }

    public String realmGetId() {
        return id;
    }

    public Boolean realmGetIsFree() {
        return isFree;
    }

    public String realmGetSpeechId() {
        return speechId;
    }

    public void setExtraText(String extraText) {
        this.realmSetExtraText(extraText);
    }

    public String realmGetExtraText() {
        return extraText;
    }

    public void setIndex(int index) {
        this.realmSetIndex(index);
    }

    public int realmGetIndex() {
        return index;
    }

    public String getSummary() {
        return realmGetHtmlIntroduction();
    }

    public String getTitle() {
        return realmGetContent();
    }

    public VoiceAnswer getVoice() {
        return realmGetAnswer();
    }
}
