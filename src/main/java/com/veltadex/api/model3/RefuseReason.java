/*
 * Holds a refusal text under content; getContent and getReason both return that same field.
 */
package com.veltadex.api.model3;

import com.google.gson.annotations.SerializedName;

public class RefuseReason {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getReason() {
        return content;
    }
}
