/*
 * Holds one "content" string, which getContent and getText both return.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class RefuseReason {

    @SerializedName("content")
    private String content;

    public String getContent() {
        return content;
    }

    public String getText() {
        return content;
    }
}
