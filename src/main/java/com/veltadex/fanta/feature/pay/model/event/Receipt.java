/*
 * Immutable holder for the receipt number of a payment result, marked non-null.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.NonNull;

/**
 * 支付结果.
 */
public final class Receipt {

    @NonNull private final String receiptNo;

    public Receipt(@NonNull String receiptNo) {
        this.receiptNo = receiptNo;
    }

    @NonNull
    public String getReceiptNo() {
        return receiptNo;
    }

}
