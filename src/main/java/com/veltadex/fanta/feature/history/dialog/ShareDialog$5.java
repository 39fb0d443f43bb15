package com.veltadex.fanta.feature.history.dialog;

import com.veltadex.fanta.common.model.event.RedeemResult;

import rx.functions.Func1;

class ShareDialog$5 implements Func1<RedeemResult, Boolean> {

    final ShareDialog dialog;

    ShareDialog$5(ShareDialog dialog) {
        this.dialog = dialog;
    }

    // only accept results addressed to this dialog
    @Override
    public Boolean call(RedeemResult result) {
        // Matches on hashCode, so the request must carry this dialog's hashCode as the caller
        // hash.
        return dialog.hashCode() == result.getCallerHash();
    }
}
