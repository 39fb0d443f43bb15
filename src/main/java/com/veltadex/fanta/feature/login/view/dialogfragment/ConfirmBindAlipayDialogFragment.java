/*
 * Confirmation dialog for the Alipay binding step. newInstance stores the account and verification
 * code in the arguments. onContentViewCreated shows the account with a confirm question and wires
 * two buttons that both dismiss the dialog first. The confirm button then hands both values on
 * through RxBus as a WeixinAuthToken, which the binding fragment subscribes to.
 */
package com.veltadex.fanta.feature.login.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.login.request.WeixinAuthToken;

public final class ConfirmBindAlipayDialogFragment extends BaseConfirmDialogFragment {

    /**
     * The values travel in the arguments Bundle because Android keeps fragment arguments across
     * recreation, unlike plain fields.
     */
    public static ConfirmBindAlipayDialogFragment newInstance(
            @NonNull final String alipayAccount,
            @NonNull final String verificationCode) {

        Bundle bundle = new Bundle();
        bundle.putString("alipay-account", alipayAccount);
        bundle.putString("verification-code", verificationCode);
        ConfirmBindAlipayDialogFragment fragment = new ConfirmBindAlipayDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onContentViewCreated(View inflatedView) {

        String alipayAccount = null;
        String verificationCode = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            alipayAccount = arguments.getString("alipay-account");
            verificationCode = arguments.getString("verification-code");
        }

        // 内容
        TextView contentTextView = (TextView) inflatedView.findViewById(R.id.text_view_content);
        // If the arguments are missing, alipayAccount is null and String.format prints "null" on
        // the first line.
        contentTextView.setText(String.format("%s\n您确定要提现到当前支付宝账户么？", alipayAccount));

        // 按钮
        setNegativeText("返回");
        setPositiveText("确定");
        // Final copies so the anonymous listeners can capture them.
        final String account = alipayAccount;
        final String code = verificationCode;
        setNegativeListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                ConfirmBindAlipayDialogFragment.this.dismiss();
            }
        });
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialogFragment, Bundle bundle) {
                ConfirmBindAlipayDialogFragment.this.dismiss();
                // When either value is missing nothing is posted, so no bind request follows, but
                // the dialog still closes.
                if (account != null && code != null) {
                    // The account goes in the first constructor slot and the code in the second.
                    // The receiver reads them back through getAccessToken and getOpenId
                    // respectively.
                    RxBus.post(new WeixinAuthToken(account, code));
                }
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_fragment_confirm_bind_alipay;
    }
}
