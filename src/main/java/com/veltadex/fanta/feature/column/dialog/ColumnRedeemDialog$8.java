/*
 * Handles a RedeemResult and shows the redeem code only when the result code is 0.
 */
package com.veltadex.fanta.feature.column.dialog;

import com.veltadex.fanta.common.model.event.RedeemResult;

import rx.functions.Action1;

class ColumnRedeemDialog$8 implements Action1<RedeemResult> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$8(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void call(RedeemResult response) {
        // The double negation reduces to code == 0; any other code is ignored without feedback.
        if (!(response.getCode() != 0)) {
            this.dialog.showRedeemCode(response.getData());
        }
    }
}
