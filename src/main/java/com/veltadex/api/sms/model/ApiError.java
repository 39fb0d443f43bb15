/*
 * Error body with code, message and text strings; Gson fills whichever keys are present and leaves
 * the rest null.
 */
package com.veltadex.api.sms.model;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    @SerializedName("code")
    private String code;

    @SerializedName("message")
    private String message;

    @SerializedName("text")
    private String text;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }
}
