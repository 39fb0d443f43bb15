/*
 * Filter for RedeemResponse events: it passes only responses whose request id equals this dialog's
 * hashCode, the id sent with its own share requests.
 */
package com.veltadex.fanta.feature.column.dialog;

import com.veltadex.fanta.common.model.event.RedeemResponse;

import rx.functions.Func1;

/**
 * 只处理本对话框发起的请求结果
 */
class ColumnRedeemDialog$3 implements Func1<RedeemResponse, Boolean> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$3(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Boolean call(RedeemResponse redeemResponse) {
        return this.dialog.hashCode() == redeemResponse.getRequestId();
    }
}
