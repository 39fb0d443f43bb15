/*
 * One feed entry from JSON: a type string plus payload fields for a question, speech, course,
 * speech album, speech tag, account, headline, class and sub. Gson leaves every payload field null
 * unless its key appears. Callers therefore read getType or null-check a getter before using its
 * payload.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class FeedItem {
    @SerializedName("type")
    private String type;

    @SerializedName("question")
    private VoiceRecord question;

    @SerializedName("speech")
    private CourseItem speech;

    @SerializedName("course")
    private Course course;

    @SerializedName("speech_album")
    private CourseDetail speechAlbum;

    @SerializedName("speech_tag")
    private Tag speechTag;

    @SerializedName("account")
    private ProfileSummary account;

    @SerializedName("headline")
    private Headline headline;

    @SerializedName("class")
    private Album classRef;

    /**
     * Both the class and sub keys map to Album, so either one is parsed with the same field
     * layout.
     */
    @SerializedName("sub")
    private Album sub;

    public ProfileSummary getAccount() {
        return account;
    }

    public Course getCourse() {
        return course;
    }

    public Headline getHeadline() {
        return headline;
    }

    public VoiceRecord getQuestion() {
        return question;
    }

    public CourseItem getSpeech() {
        return speech;
    }

    public CourseDetail getSpeechAlbum() {
        return speechAlbum;
    }

    public Tag getSpeechTag() {
        return speechTag;
    }

    public Album getSub() {
        return sub;
    }

    public String getType() {
        return type;
    }
}
