/*
 * Immutable holder for a payment reference id, which is marked nullable and stored without checks.
 */
package com.veltadex.fanta.feature.pay.model.event;

import android.support.annotation.Nullable;

/**
 * 支付参考.
 */
public final class Reference {

    @Nullable private final String referenceId;

    public Reference(@Nullable String referenceId) {
        this.referenceId = referenceId;
    }

    @Nullable
    public String getReferenceId() {
        return referenceId;
    }

}
