/*
 * Gson model wrapping an answer's "text" string, nested inside ForwardAnswer.
 */
package com.veltadex.api.forward.model;

import com.google.gson.annotations.SerializedName;

public class AnswerContent {

    @SerializedName("text")
    private String text;


    public String getText() {
        return text;
    }
}
