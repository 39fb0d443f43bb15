/*
 * Gson model for one entry of the user's timeline, the element type of
 * TimelineService.getTimeline. It has the same fields as Activity2 plus a topic, and also exposes
 * the action, id and order score. The id and order score are strings, matching the String min_id
 * and order_score query parameters of getTimeline.
 */
package com.veltadex.api.model5;

import com.google.gson.annotations.SerializedName;

public class TimelineItem {

    @SerializedName("id")
    private String id;
    @SerializedName("actor")
    private Author actor;
    @SerializedName("topic")
    private Topic topic;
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
     * A String here, matching the String order_score parameter of getTimeline rather than
     * Article's Integer.
     */
    @SerializedName("order_score")
    private String orderScore;

    public String getAction() {
        return action;
    }

    public Author getActor() {
        return actor;
    }

    public Article getHeadline() {
        return headline;
    }

    public String getId() {
        return id;
    }

    public String getOrderScore() {
        return orderScore;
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

    public Topic getTopic() {
        return topic;
    }
}
