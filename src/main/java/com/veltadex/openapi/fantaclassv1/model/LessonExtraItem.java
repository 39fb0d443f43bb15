/*
 * Gson model of one entry from LessonExtraApi's list, keeping only its id and title.
 */
package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class LessonExtraItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
