/*
 * Error body with one string code that Gson reads from the code key.
 */
package com.veltadex.api.common.model;

import com.google.gson.annotations.SerializedName;

public class ErrorData {

    @SerializedName("code")
    private String code;


    public String getCode() {
        return code;
    }
}
