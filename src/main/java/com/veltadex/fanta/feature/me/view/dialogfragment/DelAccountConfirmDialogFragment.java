/*
 * Confirmation dialog for closing the current account. Cancel only dismisses it. Delete calls
 * closeAccount on an IO thread and handles the reply on the main thread. On an ok reply it shows a
 * toast, logs out, dismisses itself, clears the activity's whole back stack and posts a login
 * screen event. Any other reply leaves the dialog open, and request errors go to a toast handler.
 */
package com.veltadex.fanta.feature.me.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.dialogfragment.FDDialogFragment;
import com.veltadex.fanta.common.view.style.TextViewHelper;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;
import com.veltadex.fanta.feature.common.format.UserSession;
import com.veltadex.fanta.feature.login.view.fragment.LoginFragment;
import com.veltadex.net.api.ApiClient;
import com.veltadex.net.api.model.OkResponse;
import com.veltadex.net.api.service.AccountService;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public final class DelAccountConfirmDialogFragment extends FDDialogFragment {

    /**
     * View fields are set in initViews and nulled in clearRootView.
     */
    private TextView contentView;

    private TextView cancelView;

    private TextView deleteView;

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    private final GKOnClickListener clickListener = new GKOnClickListener() {
        @Override
        protected void onClicked(int id, View view) {
            switch (id) {
                case R.id.text_view_cancel:
                    dismissAllowingStateLoss();
                    break;
                case R.id.text_view_del:
                    deleteAccount();
                    break;
            }
        }
    };


    public static DelAccountConfirmDialogFragment newInstance() {
        return new DelAccountConfirmDialogFragment();
    }

    @Override
    protected void initViews(@Nullable Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        contentView = (TextView) findView(R.id.text_view_content);
        cancelView = (TextView) findView(R.id.text_view_cancel);
        deleteView = (TextView) findView(R.id.text_view_del);
        TextViewHelper.setTextRes(contentView, R.string.del_account_content);
        cancelView.setOnClickListener(clickListener);
        deleteView.setOnClickListener(clickListener);
    }

    private void deleteAccount() {
        // A new service proxy is created for each delete request.
        final AccountService accountService = ApiClient.getInstance().create(AccountService.class);
        accountService
                .closeAccount(null)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse o) {
                        handleResponse(o);
                    }

                    public void handleResponse(OkResponse okResponse) {
                        // Only a non-null response whose ok flag passes valueOrFalse counts as
                        // success; otherwise nothing happens and the dialog stays up.
                        if (okResponse != null && BooleanUtils.valueOrFalse(okResponse.getOk())) {
                            DelAccountConfirmDialogFragment.this.showShortToast("账号已注销");
                            // The session ends before the dialog and back stack are cleared, and
                            // the login screen event is posted last.
                            UserSession.AccountManager.getInstance().logout();
                            dismissAllowingStateLoss();
                            popBackStackSafely();
                            LoginFragment.newInstance((String) null).postEventWithoutContext();
                        }
                    }
                }, new ToastHttpErrorHandler(getActivity()));
    }

    /**
     * A null name with INCLUSIVE pops every back stack entry. The pop is skipped once the
     * manager's state is saved, because popping then throws an IllegalStateException. It is also
     * skipped when no activity is attached.
     */
    private void popBackStackSafely() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (!fragmentManager.isStateSaved()) {
                fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        }
    }

    @Override
    protected void clearRootView() {
        super.clearRootView();
        contentView = null;
        deleteView = null;
        cancelView = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_fragment_del_account_confirm;
    }
}
