/*
 * Shows a notice that phone-number verification is required, with only a confirm button. The
 * reward sentence and its two numbers are added only when ApiHostConfig reports the verify reward
 * as enabled.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.config.ApiHostConfig;

import java.util.Locale;

public class VerificationMobileDialog extends BaseConfirmDialog {

    public static VerificationMobileDialog newInstance() {
        return new VerificationMobileDialog();
    }

    @Override
    protected void setupViews(View view) {
        final TextView textView = (TextView) view.findViewById(R.id.text_verification_mobile);
        if (ApiHostConfig.isVerifyRewardEnabled()) {
            textView.setText(String.format(Locale.getDefault(), "按国家《移动互联网应用程序信息服务管理规定》的要求，请您完成手机号验证后才能提问、答题，敬请谅解。手机号验证后，可获%d分币（可免费偷偷听%d次）哦~",
                    ApiHostConfig.getVerifyRewardCoins(), ApiHostConfig.getVerifyRewardCoins() / 100));
        } else {
            textView.setText("按国家《移动互联网应用程序信息服务管理规定》的要求，请您完成手机号验证后才能提问、答题，敬请谅解");
        }
        setConfirmText("好的，我知道了");
        // With cancel hidden and the confirm text replaced, the dialog works as a one-button
        // acknowledgement.
        hideCancelButton();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_verification_mobile;
    }
}
