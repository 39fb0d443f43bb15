/*
 * Request body carrying a single "code" value; with Gson's defaults an unset code is left out.
 */
package com.veltadex.api.model;

import com.google.gson.annotations.SerializedName;

public class CodeRequest {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
