/*
 * Holds the single "poster" string from the response.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class Poster {

    @SerializedName("poster")
    private String poster;

    public String getPoster() {
        return poster;
    }
}
