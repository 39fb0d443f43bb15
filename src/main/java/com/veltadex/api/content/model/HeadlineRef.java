/*
 * Gson target for the brief headline embedded in a comment, holding just a title and an id.
 */
package com.veltadex.api.content.model;

import com.google.gson.annotations.SerializedName;

public class HeadlineRef {

    @SerializedName("title")
    private String title;

    @SerializedName("id")
    private String headlineId;

}
