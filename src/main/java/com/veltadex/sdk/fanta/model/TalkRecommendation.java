/*
 * Read-only Gson model holding one content string from the content key.
 */
package com.veltadex.sdk.fanta.model;

import com.google.gson.annotations.SerializedName;

public class TalkRecommendation {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }
}
