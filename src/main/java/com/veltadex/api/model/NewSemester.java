/*
 * Gson model that carries only an id, read from the id key.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class NewSemester {

    @SerializedName("id")
    private String id;

    public String getId() {
        return id;
    }
}
