/*
 * Confirm dialog built from the dialog_binding_weixin layout that only relabels its cancel and
 * confirm buttons, attaching no callbacks of its own.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

/**
 * @desc 绑定微信的小对话框
 */
public final class BindingDialog extends BaseConfirmDialog {

    @Override
    public int getLayoutId() {
        return R.layout.dialog_binding_weixin;
    }

    @Override
    protected void initViews(View root) {
        setCancelText("不绑定");
        setConfirmText("立即绑定");
    }
}
