/*
 * Page of the user's coupons taken from DataList, extended with the account balance and the coupon
 * chosen, stored under the choseUserCoupon key.
 */
package com.veltadex.fanta.feature.pay.model.coupon;

import com.google.gson.annotations.SerializedName;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.fanta.common.model.paging.DataList;

public final class BalanceCheckout extends DataList<UserCoupon> {

    @SerializedName("balance") private Integer balance;

    @SerializedName("choseUserCoupon") private UserCoupon coupon;

    public void setBalance(Integer balance) {
        this.balance = balance;
    }

    public Integer getBalance() {
        return balance;
    }

    public UserCoupon getCoupon() {
        return coupon;
    }

    public void setCoupon(UserCoupon coupon) {
        this.coupon = coupon;
    }

    @Override
    public void clear() {
        super.clear();
        this.balance = null;
        this.coupon = null;
    }
}
