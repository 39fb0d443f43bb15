/*
 * Maps the is_verified key alone into a Boolean that stays null if the key is missing.
 */
package com.veltadex.mentor.fanta.model;

import com.google.gson.annotations.SerializedName;

public class AccountWithFCAndVerified {

    @SerializedName("is_verified")
    private Boolean isVerified;

    public Boolean getIsVerified() {
        return isVerified;
    }
}
