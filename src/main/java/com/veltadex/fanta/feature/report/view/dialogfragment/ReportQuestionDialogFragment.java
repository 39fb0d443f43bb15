/*
 * Lets the user report a question identified by the id in the fragment arguments, sending the
 * report with the target type set to question. The id is read in onCreate, the window is stretched
 * across the top in onStart, and the views and buttons are bound when the content view is created.
 * The report button validates the choice and posts the report off the main thread. The dialog
 * closes when the request ends, and onDestroy releases whatever is still running.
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

public final class ReportQuestionDialogFragment extends BaseConfirmDialogFragment {

    private static final String ARG_QUESTION_ID = "question_id";

    /**
     * This is null if the arguments are missing; it is sent unchanged as the report target id.
     */
    private String questionId;

    /**
     * Bound in onContentViewCreated and read by submitReport, which is reachable only through the
     * positive listener set there.
     */
    private RadioGroup radioGroupReason;
    private EditText detailReasonEdit;

    /**
     * The report request still running, unsubscribed when the dialog is destroyed.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public static ReportQuestionDialogFragment newInstance(final String questionId) {
        Bundle args = new Bundle();
        args.putString(ARG_QUESTION_ID, questionId);
        ReportQuestionDialogFragment fragment = new ReportQuestionDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            questionId = args.getString(ARG_QUESTION_ID);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set after super.onStart on each start: full width, height fitting the content, pinned to
        // the top of the screen.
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
        radioGroupReason = (RadioGroup) view.findViewById(R.id.radio_group_report_reason);
        detailReasonEdit = (EditText) view.findViewById(R.id.edit_text_report_detail_reason);

        setNegativeText("取消");
        setPositiveText("举报");
        // Cancel closes the dialog at once; the report button keeps it open while its request
        // runs.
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

    /**
     * Skips the toast when no context is available, as when getActivity() returns null after the
     * fragment is detached.
     */
    private void showToast(Context context, String text, int duration) {
        if (context != null) {
            Toast.makeText(context, text, duration).show();
        }
    }

    private void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    private void submitReport() {
        // -1 means no reason is checked, so nothing is sent and the user is asked to choose one.
        if (radioGroupReason.getCheckedRadioButtonId() == -1) {
            showToast(getActivity(), "请选择举报理由");
            return;
        }
        RadioButton radioButtonReason = (RadioButton) radioGroupReason.findViewById(radioGroupReason.getCheckedRadioButtonId());
        String reason = radioButtonReason.getText().toString();
        String other = detailReasonEdit.getText().toString().trim();
        ReportRequest reportRequest = new ReportRequest();
        reportRequest.setTargetType("question");
        reportRequest.setTargetId(questionId);
        // The format is reason, colon, space, then the trimmed detail: a choice labelled Abuse
        // with detail ' rude ' gives 'Abuse: rude'.
        reportRequest.setReason(String.format("%s: %s", reason, other));
        // Repeated presses each send a request, and all are tracked in subscriptions.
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
                        // Shown only on success, using the activity looked up at that moment;
                        // errors go to the handler built with the activity present at submit time.
                        showToast(getActivity(), "您的举报正在等待人工审核，我们会在24小时内审核完成");
                    }
                }, new ToastHttpErrorHandler(getActivity())));
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_report_question;
    }

    @Override
    public void onDestroy() {
        // Dropping the subscriptions first keeps callbacks from touching this fragment once it is
        // destroyed.
        subscriptions.unsubscribe();
        super.onDestroy();
    }
}
