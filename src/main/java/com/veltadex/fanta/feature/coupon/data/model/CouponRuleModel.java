/*
 * A DataList of coupon rules that also carries one rule read from "coupon_rule". clear empties the
 * list and resets that rule to null.
 */
package com.veltadex.fanta.feature.coupon.data.model;

import com.google.gson.annotations.SerializedName;
import com.veltadex.fanta.common.model.paging.DataList;
import com.veltadex.fanta.feature.coupon.data.CouponRule;

public final class CouponRuleModel extends DataList<CouponRule> {

    @SerializedName("coupon_rule")
    private CouponRule couponRule = null;

    public CouponRule getCouponRule() {
        return couponRule;
    }

    @Override
    public void clear() {
        super.clear();
        this.couponRule = null;
    }
}
