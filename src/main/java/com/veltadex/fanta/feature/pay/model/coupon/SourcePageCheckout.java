/*
 * List of the user's coupons via DataList, tagged with the id of the page that opened checkout and
 * the coupon picked there.
 */
package com.veltadex.fanta.feature.pay.model.coupon;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.paging.DataList;

public final class SourcePageCheckout extends DataList<UserCoupon> {

    //  来源页面ID
    @SerializedName("source_page_id") private int sourcePageId = 0;

    //  已选优惠券, or null
    @SerializedName("choseUserCoupon") private UserCoupon coupon = null;

    public int getSourcePageId() {
        return sourcePageId;
    }

    public void setSourcePageId(int sourcePageId) {
        this.sourcePageId = sourcePageId;
    }

    public UserCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(UserCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public void clear() {
        this.sourcePageId = 0;
        this.coupon = null;
    }
}
