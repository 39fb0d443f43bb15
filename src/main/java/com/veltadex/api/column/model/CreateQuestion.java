/*
 * Body for creating a question: title, description and an anonymity flag.
 */
package com.veltadex.api.column.model;

import com.google.gson.annotations.SerializedName;

public class CreateQuestion {

    @SerializedName("description")
    private String description;

    /**
     * Primitive, so isAnonymous is sent as false unless setIsAnonymous(true) is called first.
     */
    @SerializedName("is_anonymous")
    private boolean isAnonymous;

    @SerializedName("title")
    private String title;


    public void setDescription(String description) {
        this.description = description;
    }

    public void setIsAnonymous(boolean isAnonymous) {
        this.isAnonymous = isAnonymous;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
