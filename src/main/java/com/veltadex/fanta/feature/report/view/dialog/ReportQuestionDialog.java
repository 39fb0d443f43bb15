/*
 * Shows a full-width dialog pinned to the top of the screen for reporting a question by its id.
 * The id travels in the fragment arguments and is read back in onCreate. initView wires the reason
 * choices, the detail field and the cancel/report buttons. submitReport turns the chosen reason
 * and detail into a complaint of type "question", sends it on a background scheduler and handles
 * the result on the main thread. The dialog dismisses itself when the request finishes, and
 * onDestroy drops the pending subscription.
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

public final class ReportQuestionDialog extends BaseConfirmDialog {

    /**
     * The question id is kept in arguments rather than a constructor parameter so that it survives
     * the fragment being recreated.
     */
    public static ReportQuestionDialog newInstance(String questionId) {
        Bundle args = new Bundle();
        args.putString("question_id", questionId);
        ReportQuestionDialog reportQuestionDialog = new ReportQuestionDialog();
        reportQuestionDialog.setArguments(args);
        return reportQuestionDialog;
    }

    private String questionId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A dialog created without arguments keeps a null questionId, which is then sent as the
        // complaint's target id.
        if (bundle != null) {
            this.questionId = bundle.getString("question_id");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_report_question;
    }

    /**
     * Window layout must be applied after super.onStart, once the dialog is showing. Here the
     * window fills the screen width, wraps its content height and sits at the top.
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
        // Dismisses without submitting, the same as the negative button.
        view.findViewById(R.id.image_view_back).setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(int id, View view) {
                dismiss();
            }
        });
        // submitReport reads these two views, so it must not run before initView.
        this.reasonRadioGroup = (RadioGroup) view.findViewById(R.id.radio_group_report_reason);
        this.detailReasonEditText = (EditText) view.findViewById(R.id.edit_text_report_detail_reason);
        setNegativeText((CharSequence) "取消");
        setPositiveText("举报");
        // Cancel just dismisses. Report runs submitReport, which does not dismiss by itself.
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
     * Skips the toast when the fragment has no activity.
     */
    private void showToast(Context context, String toastMessage, int toastLength) {
        if (context != null)
            Toast.makeText(context, toastMessage, toastLength).show();
    }

    /**
     * Always uses the short toast duration.
     */
    private void showToast(Context context, String toastMessage) {
        showToast(context, toastMessage, Toast.LENGTH_SHORT);
    }

    /**
     * If no radio button is checked, getCheckedRadioButtonId returns -1, and only a prompt toast
     * is shown.
     */
    private void submitReport() {
        if (reasonRadioGroup.getCheckedRadioButtonId() == -1) {
            showToast(getActivity(), "请选择举报理由");
        }
        else {
            // The reason sent is the checked button's label text, not its id.
            String reasonString = ((RadioButton) reasonRadioGroup.findViewById(reasonRadioGroup.getCheckedRadioButtonId())).getText().toString();
            String detailReasonString = detailReasonEditText.getText().toString().trim();
            ComplainInput complainInput = new ComplainInput();
            complainInput.setType("question");
            complainInput.setTargetId(questionId);
            // The reason is formatted as "label: detail"; for example "Abuse" with detail "off
            // topic" gives "Abuse: off topic", and an empty detail leaves "Abuse: ".
            complainInput.setReason(String.format("%s: %s", reasonString, detailReasonString));
            // The call is subscribed on the io scheduler and observed on the main thread, and the
            // subscription is kept so onDestroy can cancel it. Failures are passed to an
            // ErrorAction holding the activity from submit time.
            subscriptions.add(ApiClient.getInstance()
                    .withConfig(ApiConfig.getInstance())
                    .create(ComplainApi.class)
                    .postComplain(null, complainInput)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnTerminate(new Action0() {
                        // Runs after either onCompleted or onError, so both success and failure
                        // close the dialog.
                        @Override
                        public void call() {
                            // The request may end after the app went to the background.
                            dismissAllowingStateLoss();
                        }
                    })
                    .subscribe(new Action1<ActionResult>() {
                        // Called on the main thread after a successful post, and the toast is
                        // skipped if the activity is gone.
                        @Override
                        public void call(ActionResult actionResult) {
                            showToast(getActivity(), "您的举报正在等待人工审核，我们会在24小时内审核完成");
                        }
                    }, new ErrorAction(getActivity())));
        }
    }

    /**
     * Unsubscribes first, so a response arriving after destruction reaches neither the success
     * toast nor the dismiss.
     */
    @Override
    public void onDestroy() {
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
