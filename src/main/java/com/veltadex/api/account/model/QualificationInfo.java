/*
 * Nested in UserInfo; isCertified is a primitive, so a missing is_certified reads as false, while
 * a missing status stays null.
 */
package com.veltadex.api.account.model;

import com.google.gson.annotations.SerializedName;

public class QualificationInfo {

    @SerializedName("is_certified")
    private boolean isCertified;

    @SerializedName("status")
    private String status;


    public boolean getIsCertified() {
        return isCertified;
    }

    public String getStatus() {
        return status;
    }
}
