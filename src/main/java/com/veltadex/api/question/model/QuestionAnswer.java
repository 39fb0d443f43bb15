/*
 * Gson model of an answer's date_updated string and is_edited flag; isEdited returns null when
 * that key is absent.
 */
package com.veltadex.api.question.model;

import com.google.gson.annotations.SerializedName;

public class QuestionAnswer {

    @SerializedName("date_updated")
    private String dateUpdated;

    @SerializedName("is_edited")
    private Boolean isEdited;

    public String getDateUpdated() {
        return dateUpdated;
    }

    public Boolean isEdited() {
        return isEdited;
    }
}
