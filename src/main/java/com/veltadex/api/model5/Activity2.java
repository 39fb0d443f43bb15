/*
 * Gson model for one entry of a topic's activity list, holding the acting author, a related
 * article headline and question, and a target type string. Any key missing from the JSON leaves
 * its field null, and only a few fields have getters.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class Activity2 {

    @SerializedName("id")
    private String id;
    @SerializedName("actor")
    private Author actor;
    @SerializedName("headline")
    private Article headline;
    @SerializedName("question")
    private Question question;
    @SerializedName("short_title")
    private String shortTitle;
    @SerializedName("action")
    private String action;
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("target_type")
    private String targetType;
    @SerializedName("target_id")
    private String targetId;
    /**
     * Parsed as a String, while Article reads order_score as an Integer.
     */
    @SerializedName("order_score")
    private String orderScore;

    public Author getActor() {
        return actor;
    }

    public Article getHeadline() {
        return headline;
    }

    public Question getQuestion() {
        return question;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getTargetType() {
        return targetType;
    }
}
