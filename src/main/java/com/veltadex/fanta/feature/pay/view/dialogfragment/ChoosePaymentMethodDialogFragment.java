/*
 * Lets the user choose between two payment options and shows their current coin balance. A caller
 * creates it with newInstance(offer), attaches handlers through the chained setters and shows it.
 * Each option row dismisses the dialog and then calls its handler. The balance is requested when
 * the content view is created and replaces the placeholder text when it arrives. The request is
 * cancelled in onDestroyView.
 */
package com.veltadex.fanta.feature.pay.view.dialogfragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.client2.ApiClient;
import com.veltadex.api.client.service2.PaymentApi;
import com.veltadex.api.response.Balance;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.number.PriceFormatter;

import java.util.Locale;

import rx.Subscription;
import rx.functions.Action1;

public final class ChoosePaymentMethodDialogFragment extends BaseConfirmDialogFragment {

    public static ChoosePaymentMethodDialogFragment newInstance(String offer) {
        Bundle args = new Bundle();
        args.putString(ARG_OFFER, offer);
        ChoosePaymentMethodDialogFragment fragment = new ChoosePaymentMethodDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private static final String ARG_OFFER = "arg_offer";

    private String offer;
    /**
     * Holds the last balance fetched. It is reset to zero in onCreate and overwritten only when a
     * response carries a value, and it feeds the formatted balance text.
     */
    private int balance;

    private TextView payWithWeixinView;
    private TextView payWithFenbiView;

    /**
     * These are set only through the setters and kept in memory, not in the arguments, so a
     * fragment recreated by the system has none and its option rows only dismiss.
     */
    private View.OnClickListener weixinClickListener;
    private View.OnClickListener fenbiClickListener;

    private Subscription balanceSubscription;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            offer = args.getString(ARG_OFFER);
        } else {
            offer = null;
        }
        balance = 0;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onContentViewCreated(View contentView) {
        contentView.findViewById(R.id.image_close_dialog).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int hash, View v) {
                dismiss();
            }
        });

        payWithWeixinView = (TextView) contentView.findViewById(R.id.text_view_pay_with_weixin);
        payWithFenbiView = (TextView) contentView.findViewById(R.id.text_view_pay_with_fenbi);

        TextView textViewQuestionOffer = (TextView) contentView.findViewById(R.id.text_view_question_offer);
        textViewQuestionOffer.setText(offer);

        final TextView textViewBalance = (TextView) contentView.findViewById(R.id.text_view_balance);
        // This placeholder puts "--" where the amount goes. It stays until the balance request
        // succeeds, and remains if the request fails or returns nothing.
        textViewBalance.setText("¥1=1在行币，当前余额：--在行币");

        // The base confirm dialog's divider and buttons are hidden, so the two option rows and the
        // close icon are the only actions.
        hideMiddleLine();
        hideButtonArea();
        hideNegativeButton();
        hidePositiveButton();

        payWithWeixinView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int hash, View v) {
                // Dismissing comes first, so a handler that opens another screen or dialog runs
                // after this one is gone.
                dismiss();
                if (weixinClickListener != null) {
                    weixinClickListener.onClick(payWithWeixinView);
                }
            }
        });

        payWithFenbiView.setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(int hash, View v) {
                dismiss();
                if (fenbiClickListener != null) {
                    fenbiClickListener.onClick(payWithFenbiView);
                }
            }
        });

        // The request runs on the io scheduler and is delivered on the main thread because the
        // callback writes to textViewBalance. Failures go to ToastHttpErrorHandler.
        balanceSubscription = ApiClient.getInstance()
                .createService(PaymentApi.class)
                .getBalance(null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<Balance>() {
                    @Override
                    public void call(Balance balanceInfo) {
                        // A null response or null amount keeps the placeholder, and the check also
                        // avoids unboxing null into the int field.
                        if (balanceInfo == null || balanceInfo.getBalance() == null) {
                            return;
                        }
                        balance = balanceInfo.getBalance();
                        textViewBalance.setText(String.format(
                                Locale.getDefault(),
                                "¥1=1在行币，当前余额：%s在行币",
                                PriceFormatter.formatPrice(balance)
                        ));
                    }
                }, new ToastHttpErrorHandler(textViewBalance.getContext()));
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing before the view is torn down stops a late response from writing into a
        // detached TextView.
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
            balanceSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Returns this so both setters can be chained after newInstance.
     */
    public ChoosePaymentMethodDialogFragment setWeixinClickListener(View.OnClickListener weixinClickListener) {
        this.weixinClickListener = weixinClickListener;
        return this;
    }

    public ChoosePaymentMethodDialogFragment setFenbiClickListener(View.OnClickListener fenbiClickListener) {
        this.fenbiClickListener = fenbiClickListener;
        return this;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_choose_payment_method;
    }
}
