/*
 * Gson model for topics from the topic list and self/topics calls; each string field stays null
 * when its key is missing.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

public class Topic {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("type")
    private String type;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
