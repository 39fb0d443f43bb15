package com.veltadex.api.client.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("error")
    private String error;

    @SerializedName("message")
    private String message;


    public String getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
