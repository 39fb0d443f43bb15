/*
 * Immutable holder for a random string, marked non-null and passed around as a single value.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.NonNull;

/**
 * 随机字符串.
 */
public final class Nonce {

    @NonNull private final String nonce;

    public Nonce(@NonNull String nonce) {
        this.nonce = nonce;
    }

    @NonNull
    public String getNonce() {
        return nonce;
    }

}
