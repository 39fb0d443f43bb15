/*
 * JSON body for the mobile bind calls, holding the client, the phone number and the verification
 * code.
 */
package com.veltadex.net.api.model;

import com.google.gson.annotations.SerializedName;

public class MobileBindRequest {

    @SerializedName("client")
    private String client;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("verification_code")
    private String verificationCode;


    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    /**
     * Alias of setVerificationCode. Both write the field serialized as verification_code, so the
     * later call wins.
     */
    public void setCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
