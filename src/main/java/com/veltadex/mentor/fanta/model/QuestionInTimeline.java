/*
 * Gson model keeping a question's is_free flag and type string, both null if missing.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class QuestionInTimeline {

    @SerializedName("is_free")
    private Boolean isFree;

    @SerializedName("type")
    private String type;

    public Boolean getIsFree() {
        return isFree;
    }

    public String getType() {
        return type;
    }
}
