/*
 * Shows the result of a granted registration reward, built from the fee passed to newInstance. The
 * fee travels through the fragment arguments, is read back in onCreate, and is rendered into two
 * text views when the content view is created.
 */
package com.veltadex.fanta.feature.registerpromote.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;

import java.util.Locale;

public final class GetRegisterPromoteSuccessfullyDialogFragment extends BaseConfirmDialogFragment {

    private final static String ARG_TOTAL_FEE = "arg_total_fee";

    private int totalFee;

    public static GetRegisterPromoteSuccessfullyDialogFragment newInstance(final Integer totalFee) {
        Bundle args = new Bundle();
        // A null fee leaves the key out, so onCreate reads the default of 0 and both texts show
        // zero.
        if (totalFee != null) {
            args.putInt(ARG_TOTAL_FEE, totalFee);
        }
        GetRegisterPromoteSuccessfullyDialogFragment fragment = new GetRegisterPromoteSuccessfullyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Reading the fee from the arguments rather than from a constructor field lets the
            // value survive when the framework recreates the fragment.
            totalFee = args.getInt(ARG_TOTAL_FEE, 0);
        } else {
            totalFee = 0;
        }
    }

    @Override
    protected void onContentViewCreated(View view) {
        final TextView textViewCurrencyCount = (TextView) view.findViewById(R.id.text_view_total_fee);
        textViewCurrencyCount.setText(String.format(Locale.getDefault(), "获得%s在行币登录奖励", PriceFormatter.formatPrice(totalFee)));
        final TextView textViewCount = (TextView) view.findViewById(R.id.text_view_count);
        // Integer division turns the fee into a count: 250 gives 2, and any fee under 100 gives 0.
        textViewCount.setText(String.format(
                Locale.getDefault(),
                "可免费听%d条\n\n快去发现感兴趣的问题~！",
                totalFee / 100));
        hideButtonArea();
        setPositiveText("去听听");
        // The positive action only closes the dialog.
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle result) {
                dismiss();
            }
        });
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_get_register_promote_successfully;
    }
}
