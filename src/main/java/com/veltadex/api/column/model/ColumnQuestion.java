/*
 * Gson model of a column question's title, answer count and access flags.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class ColumnQuestion {

    @SerializedName("answers_count")
    private String answersCount;

    /**
     * isBought is primitive and reads false when absent, while isRestricted is a Boolean and reads
     * null. answersCount stays text.
     */
    @SerializedName("is_bought")
    private boolean isBought;

    @SerializedName("is_restricted")
    private Boolean isRestricted;

    @SerializedName("title")
    private String title;


    public String getAnswersCount() {
        return answersCount;
    }

    public boolean getIsBought() {
        return isBought;
    }

    public Boolean getIsRestricted() {
        return isRestricted;
    }

    public String getTitle() {
        return title;
    }
}
