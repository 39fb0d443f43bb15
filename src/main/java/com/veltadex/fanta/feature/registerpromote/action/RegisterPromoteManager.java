/*
 * Decides which registration-reward dialog to show on an activity, behind an online config switch.
 * On the one-month path it posts a register promote request to the pay service off the main
 * thread, and when the payment result comes back on the main thread it shows the success dialog
 * with the returned fee. Otherwise it can show the plain notice dialog directly. The single shared
 * instance holds no state, so calls are independent of one another.
 */
package com.veltadex.fanta.feature.registerpromote.action;

import android.support.v4.app.FragmentActivity;

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.PaymentResult;
import com.veltadex.api.model6.PromoteRequest;
import com.veltadex.api.service5.PayService;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.config.OnlineConfigStore;
import com.veltadex.fanta.feature.registerpromote.view.dialogfragment.GetRegisterPromoteSuccessfullyDialogFragment;
import com.veltadex.fanta.feature.registerpromote.view.dialogfragment.GotRegisterPromoteDialogFragment;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public final class RegisterPromoteManager {

    /**
     * The JVM initializes this holder class only on the first getInstance call, so the single
     * instance is built lazily and exactly once.
     */
    private static final class InstanceHolder {
        private static final RegisterPromoteManager INSTANCE = new RegisterPromoteManager();
    }

    private RegisterPromoteManager() {
    }

    public static RegisterPromoteManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void showRegisterPromoteDialog(final boolean showOre, boolean showOneMonth, final FragmentActivity activity) {
        if (!OnlineConfigStore.isShowPresentFenbi()) {
            return;
        }
        // showOneMonth takes priority over showOre: when both are true only the request path runs,
        // and the notice dialog is never shown.
        if (showOneMonth) {
            PromoteRequest promoteRequest = new PromoteRequest();
            promoteRequest.setPromoteType("register");
            HeaderRetrofitClient.getInstance().createService(PayService.class)
                    .createRecharge(null, promoteRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<PaymentResult>() {
                        @Override
                        public void call(PaymentResult paymentResult) {
                            showSuccess(paymentResult);
                        }

                        public void showSuccess(PaymentResult paymentResult) {
                            // A null activity still lets the request run; only the dialog is
                            // skipped.
                            if (activity != null) {
                                GetRegisterPromoteSuccessfullyDialogFragment.newInstance(paymentResult.getTotalFee())
                                        .show(activity.getSupportFragmentManager(), "GetRegisterPromoteSuccessfullyDialogFragment");
                            }
                        }
                    }, new ToastHttpErrorHandler(activity));
        } else if (showOre) {
            if (activity != null) {
                GotRegisterPromoteDialogFragment.newInstance()
                        .show(activity.getSupportFragmentManager(), "GotRegisterPromoteDialogFragment");
            }
        }
    }
}
