/*
 * Gson model of an error body. The message and code are read through getters, are null when the
 * JSON lacks those keys, and the code is kept as text.
 */
package com.veltadex.api.model.user;

import com.google.gson.annotations.SerializedName;

public class ErrorResult {
    @SerializedName(value = "error_msg")
    private String errorMsg;
    @SerializedName(value = "date_created")
    private String dateCreated;
    @SerializedName(value = "id")
    private Integer errorId;

    public String getErrorMsg() {
        return errorMsg;
    }

    @SerializedName("code")
    private String code;

    public String getCode() {
        return code;
    }
}
