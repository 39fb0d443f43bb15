/*
 * Confirmation dialog announcing a login reward. The amount comes from the arguments and becomes
 * totalFee in onCreate, or 0 when absent, and initView formats it into two messages. The cancel
 * button is hidden, and confirming only dismisses the dialog.
 */
package com.veltadex.fanta.feature.registerpromote.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

import java.util.Locale;

public final class GetRegisterPromoteSuccessfullyDialog extends BaseConfirmDialog {

    private static final String ARG_TOTAL_FEE = "arg_total_fee";

    private int totalFee;

    /**
     * A null amount leaves the key out, so onCreate falls back to 0.
     */
    public static GetRegisterPromoteSuccessfullyDialog newInstance(Integer totalFee) {
        Bundle bundle = new Bundle();
        if (totalFee != null) {
            bundle.putInt(ARG_TOTAL_FEE, totalFee);
        }
        GetRegisterPromoteSuccessfullyDialog dialog = new GetRegisterPromoteSuccessfullyDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            totalFee = bundle.getInt(ARG_TOTAL_FEE, 0);
        } else {
            totalFee = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_get_register_promote_successfully;
    }

    @Override
    protected void initView(View view) {
        TextView textViewTotalFee = (TextView) view.findViewById(R.id.text_view_total_fee);
        textViewTotalFee.setText(String.format(Locale.getDefault(), "获得%d分币登录奖励", totalFee));
        TextView textViewCount = (TextView) view.findViewById(R.id.text_view_count);
        // Integer division turns the amount into a count of free listens, so 250 gives 2 and
        // anything below 100 gives 0.
        textViewCount.setText(String.format(Locale.getDefault(), "可免费听%d条\n\n快去发现感兴趣的问题~！", totalFee / 100));
        hideCancelButton();
        setConfirmText("去听听");
        setConfirmCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment dialog, Bundle argument) {
                dismiss();
            }
        });
    }

}
