package com.veltadex.openapi.fantaclassv1.model;

import com.google.gson.annotations.SerializedName;

public class ExerciseReply {

    @SerializedName("content")
    private String content;

    @SerializedName("id")
    private String id;

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }
}
