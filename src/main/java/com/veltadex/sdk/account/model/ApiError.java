/*
 * Gson model of an error body's code and message strings, both null if the keys are missing.
 */
package com.veltadex.sdk.account.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
