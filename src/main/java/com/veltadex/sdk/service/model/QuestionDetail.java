/*
 * Gson model of a user; name is filled from the nickname JSON key, not from a key called name.
 */
package com.veltadex.sdk.service.model;

import com.google.gson.annotations.SerializedName;

public class QuestionDetail {

    @SerializedName("id")
    private String id;

    @SerializedName("nickname")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
