package com.veltadex.fanta.feature.history.dialog;

import com.veltadex.fanta.common.model.event.RedeemResponse;

import rx.functions.Func1;

class ShareDialog$8 implements Func1<RedeemResponse, Boolean> {

    final ShareDialog dialog;

    ShareDialog$8(ShareDialog dialog) {
        this.dialog = dialog;
    }

    // only accept responses addressed to this dialog
    @Override
    public Boolean call(RedeemResponse response) {
        // Matches on hashCode, so the request must carry this dialog's hashCode as the caller
        // hash.
        return dialog.hashCode() == response.getCallerHash();
    }
}
