/*
 * Immutable holder for an order remark string, which may be null.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.Nullable;

/**
 * 订单备注.
 */
public final class Remark {

    @Nullable private final String remark;

    public Remark(@Nullable String remark) {
        this.remark = remark;
    }

    @Nullable
    public String getRemark() {
        return remark;
    }

}
