/*
 * Shows the novice-welfare usage-rule popup, a dialog fragment whose content comes from the layout
 * named in getLayoutId. Its window has no title bar and a transparent background, and it closes
 * itself when the close image is tapped.
 */
package com.veltadex.fanta.feature.novicewelfare.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;

/**
 * 新手福利 - 使用规则
 */

public final class NoviceWelfareUseRuleDialogFragment extends FDDialogFragment {

    /* --------------------------------------------------- */
    /* > 创建 - 使用规则 - 弹窗 DialogFragment */
    /* --------------------------------------------------- */

    public static NoviceWelfareUseRuleDialogFragment newInstance() {
        return new NoviceWelfareUseRuleDialogFragment();
    }

    /* ----------------------------------------- */
    /* > 初始化 - 使用规则 - 弹窗 DialogFragment */
    /* ----------------------------------------- */

    @Override
    protected void initViews(@Nullable final Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Drops the dialog's title strip so that only the custom layout is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own drawing show instead of the
            // default dialog frame; the null check covers a dialog that has no window yet.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        // The layout must contain image_close_dialog as an ImageView, or this cast fails.
        final ImageView imageView = (ImageView) findView(R.id.image_close_dialog);
        imageView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int id, View v) {
                // Tapping the close image is the only way this class closes itself.
                dismiss();
            }
        });
    }

    /* ------------------------------------------------- */
    /* > 布局文件 - 使用规则 - 弹窗 DialogFragment - Override */
    /* ------------------------------------------------- */

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_frshman_welfare_use_rule_layout;
    }
}
