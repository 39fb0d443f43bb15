package com.veltadex.api.common.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    private String code;


    public String getCode() {
        return code;
    }
}
