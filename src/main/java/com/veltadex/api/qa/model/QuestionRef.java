package com.veltadex.api.qa.model;

import com.google.gson.annotations.SerializedName;

public class QuestionRef {

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public String getStatus() {
        return status;
    }
}
