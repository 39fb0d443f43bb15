/*
 * Gson model keeping only the question's type string, null when absent.
 */
package com.veltadex.mentor.fantafeed.model;

import com.google.gson.annotations.SerializedName;

public class QuestionWithAccount {

    @SerializedName("type")
    private String type;

    public String getType() {
        return type;
    }
}
