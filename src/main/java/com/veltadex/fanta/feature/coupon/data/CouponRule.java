/*
 * Holds one coupon usage rule text, read by Gson from the "rule" field.
 */
package com.veltadex.fanta.feature.coupon.data;

import com.google.gson.annotations.SerializedName;

public final class CouponRule {

    @SerializedName("rule")
    private String rule;

    public String getRule() {
        return rule;
    }

}
