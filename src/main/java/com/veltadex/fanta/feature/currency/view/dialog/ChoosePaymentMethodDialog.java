/*
 * Shows the payment choice for an offer and lets the caller react to the tapped method through two
 * optional click listeners. The offer text comes in through the fragment arguments and is read in
 * onCreate, and initView then builds the view. initView also starts an RxJava request for the
 * current fenbi balance and writes the result into the balance label on the main thread. That
 * request's subscription is the only state shared between initView and onDestroyView, which
 * cancels it when the view goes away.
 */
package com.veltadex.fanta.feature.currency.view.dialog;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.veltadex.api.currency.CurrencyApiClient;
import com.veltadex.api.currency.api.BalanceApi;
import com.veltadex.api.currency.model.Balance;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;

import java.util.Locale;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 选择支付方式对话框
 */
public final class ChoosePaymentMethodDialog extends BaseConfirmDialog {

    private TextView weixinPayView;
    private TextView fenbiPayView;

    /**
     * Text shown in the offer view, read from the "arg_offer" argument; it stays null when the
     * dialog has no arguments.
     */
    private String offer;
    /**
     * Last balance amount received from the balance request; it stays 0 until a non-null amount
     * arrives.
     */
    private int balance;

    /**
     * Both listeners are optional and are read at click time, so a listener set after initView
     * still takes effect.
     */
    private View.OnClickListener weixinClickListener;
    private View.OnClickListener fenbiClickListener;

    /**
     * Held so the in-flight balance request can be cancelled when initView runs again or the view
     * is destroyed.
     */
    private Subscription balanceSubscription;

    /**
     * The offer is put in the arguments bundle rather than a field, so onCreate can read it back
     * after the framework recreates the fragment.
     */
    public static ChoosePaymentMethodDialog newInstance(String offer) {
        final Bundle arguments = new Bundle();
        arguments.putString("arg_offer", offer);
        final ChoosePaymentMethodDialog dialog = new ChoosePaymentMethodDialog();
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            offer = arguments.getString("arg_offer");
        } else {
            offer = null;
        }
        balance = 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_payment_method;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initView(View dialogView) {

        dialogView.findViewById(R.id.image_close_dialog).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int widgetId, View v) {
                dismiss();
            }
        });
        weixinPayView = (TextView) dialogView.findViewById(R.id.text_view_pay_with_weixin);
        fenbiPayView = (TextView) dialogView.findViewById(R.id.text_view_pay_with_fenbi);
        final TextView offerView = (TextView) dialogView.findViewById(R.id.text_view_question_offer);
        offerView.setText(offer);
        final TextView balanceView = (TextView) dialogView.findViewById(R.id.text_view_balance);
        // Placeholder shown until the balance arrives; it stays if the request fails or returns a
        // null amount.
        balanceView.setText("￥1=100分币，当前余额：--分币");
        hideTitle();
        hideConfirmButton();
        hideCancelButton();
        hideBottomDivider();
        weixinPayView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int widgetId, View v) {
                // The dialog is dismissed first, then the listener is called with the tapped view
                // as its argument; without a listener the tap only closes the dialog.
                dismiss();
                if (weixinClickListener != null) {
                    weixinClickListener.onClick(weixinPayView);
                }
            }
        });
        fenbiPayView.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int widgetId, View v) {
                dismiss();
                if (fenbiClickListener != null) {
                    fenbiClickListener.onClick(fenbiPayView);
                }
            }
        });
        // Cancels any earlier request so that two callbacks cannot both write into the balance
        // label.
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
        }
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // because the callback touches views; failures go to ErrorAction.
        balanceSubscription = CurrencyApiClient.getInstance().configure(ApiConfig.getDefault()).create(BalanceApi.class).getBalance(null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Balance>() {
                    @Override
                    public void call(Balance valueObject) {
                        // A null response or null amount leaves the placeholder in place; for
                        // example, an amount of 250 renders the label with 250 分币.
                        if (valueObject != null && valueObject.getAmount() != null) {
                            balance = valueObject.getAmount();
                            balanceView.setText(String.format(Locale.getDefault(),
                                    "￥1=100分币，当前余额：%d分币", balance));
                        }
                    }
                }, new ErrorAction(balanceView.getContext()));
    }

    @Override
    public void onDestroyView() {
        // The request is unsubscribed before super tears down the view, so a late result cannot
        // write into a detached label; the field is cleared so nothing is cancelled twice.
        if (balanceSubscription != null) {
            balanceSubscription.unsubscribe();
            balanceSubscription = null;
        }
        super.onDestroyView();
    }

    /**
     * Both setters return this so calls can be chained, e.g.
     * newInstance(offer).setOnWeixinPayClickListener(a).setOnFenbiPayClickListener(b).
     */
    public ChoosePaymentMethodDialog setOnWeixinPayClickListener(View.OnClickListener listener) {
        weixinClickListener = listener;
        return this;
    }

    public ChoosePaymentMethodDialog setOnFenbiPayClickListener(View.OnClickListener listener) {
        fenbiClickListener = listener;
        return this;
    }

}
