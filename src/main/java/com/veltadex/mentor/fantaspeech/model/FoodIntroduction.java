/*
 * Gson data object linking an HTML introduction string to a speech id.
 */
package com.veltadex.mentor.fantaspeech.model;

import com.google.gson.annotations.SerializedName;

public class FoodIntroduction {

    /**
     * Holds the markup exactly as received; this class does no escaping.
     */
    @SerializedName("html_introduction")
    private String htmlIntroduction;

    @SerializedName("id")
    private String id;

    /**
     * A String, matching the type of speech_id in Participant and Question.
     */
    @SerializedName("speech_id")
    private String speechId;

    public String getHtmlIntroduction() {
        return htmlIntroduction;
    }

    public void setHtmlIntroduction(String htmlIntroduction) {
        this.htmlIntroduction = htmlIntroduction;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSpeechId() {
        return speechId;
    }

    public void setSpeechId(String speechId) {
        this.speechId = speechId;
    }

}
