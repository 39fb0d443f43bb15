/*
 * Shows a full-width, top-anchored dialog for reporting an account and sends the report to the
 * complaint API. newInstance stores the account id and nickname in the arguments, and onCreate
 * reads them back into fields. initView binds the nickname, the reason radio group, the detail
 * text and the two confirm buttons. The positive button runs submitReport, which checks that a
 * reason is picked and posts a complaint of type "account" off the main thread. The dialog closes
 * when the request ends, and onDestroy cancels any request still running.
 */
package com.veltadex.fanta.feature.report.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.api.complain.ApiClient;
import com.veltadex.api.complain.api.ComplainApi;
import com.veltadex.api.complain.model.ActionResult;
import com.veltadex.api.complain.model.ComplainInput;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;
import com.veltadex.fanta.feature.api.config.ApiConfig;
import com.veltadex.fanta.feature.common.ErrorAction;
import com.veltadex.fanta.feature.common.SafeClickListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ReportAccountDialog extends BaseConfirmDialog {

    /**
     * Values go into the arguments Bundle, which the framework restores when it recreates the
     * fragment, so onCreate must read them back under exactly these keys.
     */
    public static ReportAccountDialog newInstance(String accountId, String accountNickName) {
        Bundle args = new Bundle();
        args.putString("account_id", accountId);
        args.putString("account_nick_name", accountNickName);
        ReportAccountDialog reportAccountDialog = new ReportAccountDialog();
        reportAccountDialog.setArguments(args);
        return reportAccountDialog;
    }

    private String accountId;
    private String accountNickName;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments both fields stay null, and submitReport then sends a null target id.
        if (bundle != null) {
            this.accountId = bundle.getString("account_id");
            this.accountNickName = bundle.getString("account_nick_name");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_report_account;
    }

    /**
     * Runs after super.onStart, when the dialog window exists, so the width, height and top
     * gravity set here override the window's defaults each time the dialog starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (null != dialog) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(windowParams);
                window.setGravity(Gravity.TOP);
            }
        }
    }

    @Override
    protected void initView(View view) {
        // The back icon closes the dialog without sending anything.
        view.findViewById(R.id.image_view_back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                dismiss();
            }
        });
        ((TextView) view.findViewById(R.id.text_view_account_nick_name)).setText(this.accountNickName);
        // These views are only looked up here, so submitReport depends on initView having run
        // first.
        this.reasonRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_report_reason);
        this.detailReasonEditText = (EditText) view.findViewById(R.id.edit_text_report_detail_reason);
        setNegativeText("取消");
        setPositiveText("举报");
        // Only the negative callback dismisses directly; the positive one leaves closing to the
        // request's doOnTerminate.
        setNegativeCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment fragment, Bundle data) {
                fragment.dismiss();
            }
        });
        setPositiveCallback(new ConfirmCallback() {
            @Override
            public void onConfirm(DialogFragment fragment, Bundle data) {
                submitReport();
            }
        });
    }

    private RadioGroup reasonRadioGroup;
    private EditText detailReasonEditText;

    /**
     * The report request still running, unsubscribed when the dialog is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * getActivity() is null once the fragment is detached, so the toast is skipped then.
     */
    private void showToast(Context context, String toastMessage, int toastLength) {
        if (context != null)
            Toast.makeText(context, toastMessage, toastLength).show();
    }

    /**
     * Shorthand that always uses Toast.LENGTH_SHORT.
     */
    private void showToast(Context context, String toastMessage) {
        showToast(context, toastMessage, Toast.LENGTH_SHORT);
    }

    /**
     * With no reason checked, the user only gets a prompt and the dialog stays open for another
     * try.
     */
    private void submitReport() {
        if (reasonRadioGroup.getCheckedRadioButtonId() == -1) {
            showToast(getActivity(), "请选择举报理由");
        }
        else {
            // The group resolves the checked id to its RadioButton, and that button's visible
            // label becomes the reason text.
            String reasonString = ((RadioButton) reasonRadioGroup.findViewById(reasonRadioGroup.getCheckedRadioButtonId())).getText().toString();
            String detailReasonString = detailReasonEditText.getText().toString().trim();
            ComplainInput complainInput = new ComplainInput();
            complainInput.setType("account");
            complainInput.setTargetId(accountId);
            // The separator is kept even when the detail is empty, so a reason label "Spam" with
            // blank detail gives "Spam: ".
            complainInput.setReason(String.format("%s: %s", reasonString, detailReasonString));
            // Each submission builds a new request: the network call runs on the io scheduler and
            // its result arrives on the main thread for the toast and dismiss. Errors go to an
            // ErrorAction built with the activity held at submit time. Adding the subscription
            // lets onDestroy cancel it.
            subscriptions.add(ApiClient.getInstance()
                    .withConfig(ApiConfig.getInstance())
                    .create(ComplainApi.class)
                    .postComplain(null, complainInput)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        // doOnTerminate fires on both completion and error, and after observeOn,
                        // so the dialog closes on the main thread whatever the outcome.
                        @Override
                        public void call() {
                            // The request may end after the app went to the background.
                            dismissAllowingStateLoss();
                        }
                    })
                    .subscribe(new Action1<ActionResult>() {
                        // The success toast goes through getActivity() at delivery time and is
                        // skipped if the fragment has been detached by then.
                        @Override
                        public void call(ActionResult actionResult) {
                            showToast(getActivity(), "您的举报正在等待人工审核，我们会在24小时内审核完成");
                        }
                    }, new ErrorAction(getActivity())));
        }
    }

    /**
     * Unsubscribing before super.onDestroy stops a late result from touching the destroyed
     * fragment, and the terminate action no longer fires. A CompositeSubscription that has been
     * unsubscribed also unsubscribes anything added to it later.
     */
    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
