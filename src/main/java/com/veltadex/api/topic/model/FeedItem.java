package com.veltadex.api.topic.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.api.model5.Activity2;

/**
 * One entry of a topic feed: an activity (headline or question) with its feed type.
 */
public class FeedItem extends Activity2 {

    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
