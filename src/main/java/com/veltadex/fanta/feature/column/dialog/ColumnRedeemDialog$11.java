/*
 * Handles a RedeemResponse. It always shows the server message as a short toast, and it shows the
 * redeem code only for one specific response code.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.widget.Toast;

import com.veltadex.fanta.common.model.event.RedeemResponse;

import rx.functions.Action1;

class ColumnRedeemDialog$11 implements Action1<RedeemResponse> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$11(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(RedeemResponse response) {
        Toast.makeText(this.dialog.getActivity(), response.getMessage(), Toast.LENGTH_SHORT).show();
        // Any other response code leaves the dialog as it is after the toast.
        if (24928 == response.getCode()) {
            this.dialog.showRedeemCode(response.getData());
        }
    }
}
