/*
 * Holder for the coupon list's empty state; it binds no data and only wraps its view.
 */
package com.veltadex.fanta.feature.coupon.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

/** 我的优惠券空视图 */
public final class CouponEmptyViewHolder
        extends BaseRecyclerHolder {

    public CouponEmptyViewHolder(View iv) {
        super(iv);
    }
}
