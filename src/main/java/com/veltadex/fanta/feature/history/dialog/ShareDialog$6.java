package com.veltadex.fanta.feature.history.dialog;

import android.widget.Toast;

import com.veltadex.fanta.common.model.event.RedeemResponse;

import rx.functions.Action1;

class ShareDialog$6 implements Action1 {

    final ShareDialog dialog;

    ShareDialog$6(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(Object response) {
        handleResult((RedeemResponse) response);
    }

    /**
     * The message is shown for every response. Only this code opens the share URL, and the dialog
     * closes either way.
     */
    public void handleResult(RedeemResponse response) {
        Toast.makeText(dialog.getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        if (24928 == response.getCode()) {
            dialog.openShareUrl(response.getUrl());
        }
        dialog.dismiss();
    }
}
