/*
 * Topic entry returned by SplashTopicService; its id is a boxed Integer, unlike the String ids of
 * Topic.
 */
package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;

public class SplashTopic {

    @SerializedName("id")
    private Integer id;

    @SerializedName("name")
    private String name;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
