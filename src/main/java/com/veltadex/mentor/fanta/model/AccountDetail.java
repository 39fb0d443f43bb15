/*
 * Gson model holding only the nullable is_verified flag, read through getIsVerified.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AccountDetail {

    @SerializedName("is_verified")
    private Boolean isVerified;

    public Boolean getIsVerified() {
        return isVerified;
    }
}
