/*
 * Bare holder that only wraps its item view and binds nothing.
 */
package com.veltadex.fanta.feature.coupon.view.viewholder;

import android.view.View;

import com.veltadex.fanta.common.view.holder.BaseRecyclerHolder;

public final class CouponSimpleViewHolder
        extends BaseRecyclerHolder {

    public CouponSimpleViewHolder(View iv) {
        super(iv);
    }
}
