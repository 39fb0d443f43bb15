/*
 * Click handler that closes the redeem dialog; SafeClickListener routes the click into
 * onSafeClick.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.view.View;

import com.veltadex.fanta.feature.common.SafeClickListener;

/**
 * 关闭兑换码分享对话框
 */
class ColumnRedeemDialog$1 extends SafeClickListener {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$1(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onSafeClick(int viewId, View clickView) {
        this.dialog.dismiss();
    }
}
