package com.veltadex.fanta.feature.login.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * 合并账号：确认对话框。
 * <p/>
 */
public final class MergeAccountConfirmDialog extends BaseConfirmDialog {

    public static MergeAccountConfirmDialog newInstance() {
        return new MergeAccountConfirmDialog();
    }

    /**
     * 加载对话框的视图资源。
     * <p/>
     *
     * @return 视图的资源标识
     */
    @Override
    public int getLayoutId() {
        return R.layout.dialog_merge_account_confirm;
    }

    /**
     * 设置对话框下方的两个按钮。
     * <p/>
     *
     * @param containerView 对话框视图
     */
    @Override
    protected void initView(View containerView) {
        setNegativeText("取消合并");
        setPositiveText("确定");
        // Cancelling the merge just closes the dialog; the positive button keeps the caller's callback.
        setCancelCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialogFragment, Bundle callbackArguments) {
                MergeAccountConfirmDialog.this.dismiss();
            }
        });
    }

}
