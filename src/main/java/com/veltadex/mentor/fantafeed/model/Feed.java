/*
 * Holds one feed entry decoded from JSON by Gson. Each field is bound to the snake_case key named
 * in its @SerializedName, and the nested objects decode into AccountWithFC and LimitFreeQuestion.
 * The getters and setters only read and write the fields, with no checks.
 */
package com.veltadex.mentor.fantafeed.model;

import com.google.gson.annotations.SerializedName;

public class Feed
{
    /**
     * action : string
     * actor : Account With Fan Club
     * date_created : string
     * description : string
     * id : string
     * order_score : string
     * question : Limit Free Question
     */

    @SerializedName("action")
    private String action;
    @SerializedName("actor")
    private AccountWithFC actor;
    /**
     * Kept as the raw JSON string; no date parsing happens here.
     */
    @SerializedName("date_created")
    private String dateCreated;
    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private String id;
    /**
     * Kept as a string, so any ordering by it must convert the value to a number first. Compared
     * as text, "9" sorts after "10".
     */
    @SerializedName("order_score")
    private String orderScore;
    @SerializedName("question")
    private LimitFreeQuestion question;

    public String getAction() { return action; }

    public void setAction(String action) { this.action = action; }

    public AccountWithFC getActor() { return actor; }

    public void setActor(AccountWithFC actor) { this.actor = actor; }

    public String getDateCreated() { return dateCreated; }

    public void setDateCreated(String dateCreated) { this.dateCreated = dateCreated; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getOrderScore() { return orderScore; }

    public void setOrderScore(String orderScore) { this.orderScore = orderScore; }

    public LimitFreeQuestion getQuestion() { return question; }

    public void setQuestion(LimitFreeQuestion question) { this.question = question; }
}
