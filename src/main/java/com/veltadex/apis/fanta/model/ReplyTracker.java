/*
 * Body for answerFree, with id and text; it has getters only, so nothing here sets its fields.
 */
package com.veltadex.apis.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ReplyTracker {

    @SerializedName("id")
    private String id;

    @SerializedName("text")
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
