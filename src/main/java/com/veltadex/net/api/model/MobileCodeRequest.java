/*
 * Body for the self/mobile bind and verify calls, carrying the phone number and the received code
 * under mobile and code.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class MobileCodeRequest {

    @SerializedName("code")
    private String code;

    @SerializedName("mobile")
    private String mobile;


    public void setCode(String code) {
        this.code = code;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

}
