/*
 * Click handler that leaves the redeem dialog for the column detail page. The dialog is dismissed
 * before the fragment starts.
 */
package com.veltadex.fanta.feature.column.dialog;

import android.text.TextUtils;
import android.view.View;

import com.veltadex.fanta.feature.column.fragment.ColumnDetailFragment;
import com.veltadex.fanta.feature.common.SafeClickListener;

/**
 * 跳转到社区详情页的点击事件
 */
class ColumnRedeemDialog$4 extends SafeClickListener {
    final ColumnRedeemDialog dialog;

    ColumnRedeemDialog$4(final ColumnRedeemDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void onSafeClick(int viewId, View clickView) {
        // A null or empty columnId makes the click do nothing, and the dialog stays open.
        if (!TextUtils.isEmpty(dialog.columnId)) {
            dialog.dismiss();
            ColumnDetailFragment
                    .newInstance(dialog.columnId, "兑换码", false, "兑换码", null)
                    .start();
        }
    }
}
