package com.veltadex.api.fanta.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;

    @SerializedName("text")
    private String text;


    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }
}
