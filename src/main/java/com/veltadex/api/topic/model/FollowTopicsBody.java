/*
 * Request body for followTopics, serialized by Gson with the chosen ids under the topic_ids key.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FollowTopicsBody {

    @SerializedName("topic_ids")
    private List<Integer> topicIds;

    public void setTopicIds(List<Integer> topicIds) {
        this.topicIds = topicIds;
    }
}
