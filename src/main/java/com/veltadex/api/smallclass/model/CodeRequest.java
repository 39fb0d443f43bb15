/*
 * Body of the coupon redeem POST, carrying the code string set before sending.
 */
package com.veltadex.api.smallclass.model;

import com.google.gson.annotations.SerializedName;

public class CodeRequest {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
