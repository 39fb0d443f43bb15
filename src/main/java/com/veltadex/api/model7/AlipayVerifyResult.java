/*
 * Response of AlipayService.getAlipayVerify; getPassed returns null if is_passed is missing.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class AlipayVerifyResult {
    @SerializedName("is_passed")
    private Boolean isPassed;

    public Boolean getPassed() {
        return isPassed;
    }
}
