/*
 * Request body carrying a single code string, which Gson serializes under the key code.
 */
package com.veltadex.a.o.model;

import com.google.gson.annotations.SerializedName;

public class VerificationCode {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
