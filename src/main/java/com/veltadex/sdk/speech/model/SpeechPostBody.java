/*
 * Write-only Gson body with one content string, sent under the content key.
 */
package com.veltadex.sdk.speech.model;

import com.google.gson.annotations.SerializedName;

public class SpeechPostBody {

    @SerializedName("content")
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
