/*
 * Gson model of a topic push payload: the alert text and a topic id read from the JSON key
 * topic_id.
 */
package com.veltadex.fanta.push;

import com.google.gson.annotations.SerializedName;

public final class TopicItem {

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
