package com.veltadex.fanta.feature.history.dialog;

import com.veltadex.fanta.common.model.event.RedeemResult;

import rx.functions.Action1;

class ShareDialog$1 implements Action1 {

    final ShareDialog dialog;

    ShareDialog$1(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Object result) {
        handleResult((RedeemResult) result);
    }

    /**
     * Code 0 opens the share URL. Any other code only closes the dialog.
     */
    public void handleResult(RedeemResult result) {
        if (result.getCode() == 0) {
            dialog.openShareUrl(result.getUrl());
        }
        dialog.dismiss();
    }
}
