package com.veltadex.fanta.feature.column.dialog;

import com.veltadex.fanta.common.model.event.RedeemResponse;

import rx.b.e;

/**
 * 只处理本对话框发起的请求结果
 */
class ColumnRedeemDialog$3 implements e<RedeemResponse, Boolean> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$3(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Boolean a(RedeemResponse redeemResponse) {
        // True only for responses whose request id equals this dialog's hashCode, the id its share
        // calls pass.
        return this.dialog.hashCode() == redeemResponse.getRequestId();
    }
}
