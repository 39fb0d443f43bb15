/*
 * Lets the user report an account whose id and nickname arrive through the fragment arguments.
 * onCreate reads the arguments, onStart stretches the window across the top of the screen, and
 * onContentViewCreated binds the views and wires the buttons. The report button checks that a
 * reason is chosen, builds a request and posts it off the main thread. The dialog closes when that
 * request ends either way, and onDestroy releases any request still held in the composite
 * subscription.
 */
package com.veltadex.fanta.feature.report.view.dialogfragment;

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

import com.veltadex.api.header.HeaderRetrofitClient;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.ReportRequest;
import com.veltadex.api.service5.ReportService;
import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialogFragment;
import com.veltadex.fanta.feature.common.GKOnClickListener;
import com.veltadex.fanta.feature.common.ToastHttpErrorHandler;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public final class ReportAccountDialogFragment extends BaseConfirmDialogFragment {

    private static final String ARG_ACCOUNT_ID = "account_id";
    private static final String ARG_ACCOUNT_NICK_NAME = "account_nick_name";

    /**
     * Both fields stay null if the arguments are missing; accountId is sent as the report target,
     * and the nickname is only displayed.
     */
    private String accountId;
    private String accountNickName;

    /**
     * These are set in onContentViewCreated; submitReport reads them, so it must not run before
     * the content view exists.
     */
    private RadioGroup radioGroupReason;
    private EditText detailReasonEdit;

    /**
     * The report request still running, unsubscribed when the dialog is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static ReportAccountDialogFragment newInstance(final String accountId, final String accountNickName) {
        Bundle args = new Bundle();
        args.putString(ARG_ACCOUNT_ID, accountId);
        args.putString(ARG_ACCOUNT_NICK_NAME, accountNickName);
        ReportAccountDialogFragment fragment = new ReportAccountDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            accountId = args.getString(ARG_ACCOUNT_ID);
            accountNickName = args.getString(ARG_ACCOUNT_NICK_NAME);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is applied on each start, after super.onStart, so the full-width, top-aligned
        // layout is set again whenever the dialog comes back.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(params);
                window.setGravity(Gravity.TOP);
            }
        }
    }

    @Override
    protected void onContentViewCreated(View view) {
        view.findViewById(R.id.image_view_back).setOnClickListener(new GKOnClickListener() {
            @Override
            protected void onClicked(final int alreadyClickedTime, final View v) {
                dismiss();
            }
        });
        TextView textViewAccountNickName = (TextView) view.findViewById(R.id.text_view_account_nick_name);
        textViewAccountNickName.setText(accountNickName);
        radioGroupReason = (RadioGroup) view.findViewById(R.id.radio_group_report_reason);
        detailReasonEdit = (EditText) view.findViewById(R.id.edit_text_report_detail_reason);

        setNegativeText("取消");
        setPositiveText("举报");
        // Cancel dismisses the dialog handed to the listener, while the report button leaves it
        // open until the request ends.
        setNegativeListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle result) {
                dialog.dismiss();
            }
        });
        setPositiveListener(new ActionListener() {
            @Override
            public void onAction(DialogFragment dialog, Bundle result) {
                submitReport();
            }
        });
    }

    private void showToast(Context context, String text, int duration) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    /**
     * Shows a short toast; the null check in the full overload skips it when getActivity() returns
     * null because the fragment is no longer attached.
     */
    private void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private void submitReport() {
        // getCheckedRadioButtonId returns -1 when no button is checked; in that case the request
        // is not sent and the dialog stays open.
        if (radioGroupReason.getCheckedRadioButtonId() == -1) {
            showToast(getActivity(), "请选择举报理由");
            return;
        }
        RadioButton radioButtonReason = (RadioButton) radioGroupReason.findViewById(radioGroupReason.getCheckedRadioButtonId());
        String reason = radioButtonReason.getText().toString();
        // Only the free-text detail is trimmed, and it may be empty.
        String other = detailReasonEdit.getText().toString().trim();
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.setTargetType("account");
        reportRequest.setTargetId(accountId);
        // Reason and detail are joined with a colon: a choice labelled Spam with detail '  fake  '
        // becomes 'Spam: fake', and an empty detail gives 'Spam: ' with the trailing space kept.
        reportRequest.setReason(String.format("%s: %s", reason, other));
        // Each accepted press sends a separate request, and every one is added to subscriptions so
        // that onDestroy can drop it.
        subscriptions.add(HeaderRetrofitClient.getInstance().createService(ReportService.class)
                .postReport(null, reportRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        // The request may end after the app went to the background.
                        dismissAllowingStateLoss();
                    }
                })
                .subscribe(new Action1<OkResponse>() {
                    @Override
                    public void call(OkResponse okResponse) {
                        onReportSubmitted(okResponse);
                    }

                    public void onReportSubmitted(OkResponse okResponse) {
                        // getActivity() is read when the result arrives, whereas the error handler
                        // below receives the activity held at submit time.
                        showToast(getActivity(), "您的举报正在等待人工审核，我们会在24小时内审核完成");
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_report_account;
    }

    @Override
    public void onDestroy() {
        // Unsubscribing before super.onDestroy stops any result or termination callback from
        // reaching this fragment after it is destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
