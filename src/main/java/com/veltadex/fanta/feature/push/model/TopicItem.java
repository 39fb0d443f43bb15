/*
 * Gson fills this holder from the JSON keys alert and topic_id; the accessors pass both strings
 * through unchecked, and a key absent from the payload leaves its field null.
 */
package com.veltadex.fanta.feature.push.model;

import com.google.gson.annotations.SerializedName;

/**
 * Model for detail of topics
 */
public final class TopicItem {

    @SerializedName("alert")
    private String alert;

    @SerializedName("topic_id")
    private String topicId;

    public String getAlert() {
        return alert;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }
}
