package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;
import com.veltadex.fanta.feature.config.OnlineConfigStore;

import java.util.Locale;

/**
 * Dialog telling the user that mobile number verification is required. It shows a single
 * acknowledge button, and its message wording depends on OnlineConfigStore.isShowMobileFenbi.
 */
public class VerificationMobileDialogFragment extends BaseConfirmDialogFragment {

    public static VerificationMobileDialogFragment newInstance() {
        return new VerificationMobileDialogFragment();
    }

    @Override
    protected void onContentViewCreated(final View contentView) {
        TextView textVerificationMobile = (TextView) contentView.findViewById(R.id.text_verification_mobile);
        if (OnlineConfigStore.isShowMobileFenbi()) {
            // The same getMobileFenbiCount value feeds both placeholders. PriceFormatter formats
            // it for %s, while integer division by 100 gives the %d count, e.g. 250 yields 2 and
            // 99 yields 0.
            textVerificationMobile.setText(String.format(
                    Locale.getDefault(),
                    "按国家《移动互联网应用程序信息服务管理规定》的要求，请您完成手机号验证后才能提问、答题，敬请谅解。手机号验证后，"
                            + "可获%s在行币（可免费偷偷听%d次）哦~",
                    PriceFormatter.formatPrice(OnlineConfigStore.getMobileFenbiCount()),
                    OnlineConfigStore.getMobileFenbiCount() / 100));
        } else {
            // When the flag is off, only the fixed requirement sentence is shown, without any
            // reward amount.
            textVerificationMobile.setText("按国家《移动互联网应用程序信息服务管理规定》的要求，请您完成手机号验证后才能提问、答题，敬请谅解");
        }
        setPositiveText("好的，我知道了");
        // Only the positive button remains visible. Its relabelled text is the sole way for the
        // user to close the dialog from its buttons.
        hideNegativeButton();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_verification_mobile;
    }

}
