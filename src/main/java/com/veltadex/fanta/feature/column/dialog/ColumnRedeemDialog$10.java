/*
 * Filter for RedeemResult events that keeps only those whose request id equals this dialog's
 * hashCode. The share handlers pass that same hashCode as the request id.
 */
package com.veltadex.fanta.feature.column.dialog;

import com.veltadex.fanta.common.model.event.RedeemResult;

import rx.functions.Func1;

/**
 * 只处理本对话框发起的请求结果
 */
class ColumnRedeemDialog$10 implements Func1<RedeemResult, Boolean> {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$10(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public Boolean call(RedeemResult redeemResult) {
        return this.dialog.hashCode() == redeemResult.getRequestId();
    }
}
