/*
 * Request body sent by AlipayService.postAlipayVerify, carrying cert_no and name set through
 * setters.
 */
package com.veltadex.api.model7;

import com.google.gson.annotations.SerializedName;

public class RealNameInfo {
    @SerializedName("cert_no")
    private String certNo;

    @SerializedName("name")
    private String name;

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    public void setName(String name) {
        this.name = name;
    }
}
