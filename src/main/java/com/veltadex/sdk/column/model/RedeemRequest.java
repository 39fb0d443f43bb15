/*
 * Write-only Gson body for RedeemService.redeem, holding the code to redeem.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class RedeemRequest {

    @SerializedName("code")
    private String code;

    public void setCode(String code) {
        this.code = code;
    }
}
