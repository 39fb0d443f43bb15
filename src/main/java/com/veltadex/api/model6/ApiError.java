/*
 * Gson model of an error body that may carry its text or code under any of seven keys. Each absent
 * key leaves its field null, so more than one getter may need checking.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ApiError {

    /**
     * Declared as String, so Gson reads a numeric code such as 404 as the string "404".
     */
    @SerializedName("code")
    private String code;

    @SerializedName("description")
    private String description;

    @SerializedName("error")
    private String error;

    @SerializedName("error_code")
    private String errorCode;

    @SerializedName("error_msg")
    private String errorMsg;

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

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getMessage() {
        return message;
    }

    public String getText() {
        return text;
    }
}
