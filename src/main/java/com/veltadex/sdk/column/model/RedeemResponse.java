/*
 * Wraps the redeem reply's data object. getData returns null when that key is absent.
 */
package com.veltadex.sdk.column.model;

import com.google.gson.annotations.SerializedName;

public class RedeemResponse {

    @SerializedName("data")
    private RedeemData data;

    public RedeemData getData() {
        return data;
    }
}
