/*
 * One entry of the self/topics/feeds response, holding only an id and a type string.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

public class TopicItem {

    @SerializedName("id")
    private String id;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }
}
