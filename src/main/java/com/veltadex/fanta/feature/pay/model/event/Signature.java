/*
 * Immutable holder for a signature string, marked non-null and fixed at construction.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.NonNull;

/**
 * 签名.
 */
public final class Signature {

    @NonNull private final String sign;

    public Signature(@NonNull String sign) {
        this.sign = sign;
    }

    @NonNull
    public String getSign() {
        return sign;
    }

}
