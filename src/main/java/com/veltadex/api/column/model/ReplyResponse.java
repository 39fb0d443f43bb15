/*
 * Response of the exercise and lesson reply posts; Gson fills only the id property.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ReplyResponse {

    @SerializedName("id")
    private String id;


    public String getId() {
        return id;
    }
}
