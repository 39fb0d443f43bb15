/*
 * Request body carrying a receipt account, a type and a verification code, all strings set through
 * setters. Gson sends each under its snake_case key, and default settings leave out any that are
 * null.
 */
package com.veltadex.api.model6;

import com.google.gson.annotations.SerializedName;

public class ReceiptVerification {

    @SerializedName("type")
    private String type;
    @SerializedName("verification_code")
    private String verificationCode;
    @SerializedName("receipt_account")
    private String receiptAccount;

    public void setReceiptAccount(String receiptAccount) {
        this.receiptAccount = receiptAccount;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
