/*
 * Mutable Gson model of a quiz question: Gson fills it from JSON, and setters let callers change
 * the answer, voice, text, ids, title and summary afterwards. Both answer and voice are
 * SpeechVoice objects, so one question can carry two audio entries. is_free, speaker_id and size
 * are read-only, and statements has no accessor at all.
 */
package com.veltadex.api.model4;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 问题
 */

public class Question {
    @SerializedName("answer")
    private SpeechVoice answer;

    public SpeechVoice getAnswer() {
        return answer;
    }

    public void setAnswer(SpeechVoice answer) {
        this.answer = answer;
    }

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @SerializedName("html_introduction")
    private String htmlIntroduction;

    public String getHtmlIntroduction() {
        return htmlIntroduction;
    }

    public void setHtmlIntroduction(String htmlIntroduction) {
        this.htmlIntroduction = htmlIntroduction;
    }

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }

    @SerializedName("is_free")
    private Boolean isFree;

    /**
     * Named getFree rather than getIsFree; it returns the boxed value, which is null when is_free
     * is absent.
     */
    public Boolean getFree() {
        return isFree;
    }

    @SerializedName("speech_id")
    private String speechId;

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

    /**
     * Typed as List<Object>, so Gson deserializes each element into generic maps, lists, strings,
     * Doubles or Booleans rather than into a model class.
     */
    @SerializedName("statements")
    private List<Object> statements;

    @SerializedName("speaker_id")
    private String speakerId;

    public String getSpeakerId() {
        return speakerId;
    }

    @SerializedName("voice")
    private SpeechVoice voice;

    public SpeechVoice getVoice() {
        return voice;
    }

    public void setVoice(SpeechVoice voice) {
        this.voice = voice;
    }

    @SerializedName("title")
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Boxed Integer with only a getter; it is null when size is missing.
     */
    @SerializedName("size")
    private Integer size;

    public Integer getSize() {
        return size;
    }

    @SerializedName("summary")
    private String summary;

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
