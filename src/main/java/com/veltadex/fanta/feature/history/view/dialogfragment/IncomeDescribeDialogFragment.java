package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.veltadex.fanta.R;

import org.aspectj.lang.JoinPoint;

/**
 * Explains what asking this respondent costs: the lines for inquiries and for free answers within
 * 30 minutes show only when the respondent has them on.
 */
public class IncomeDescribeDialogFragment extends DialogFragment {

    private static final String KEY_RECEIVE_INQUIRY = "is-receive-inquiry";
    private static final String KEY_ANSWER_FREE = "is-answer-free";
    private static final String KEY_SETTING = "setting";

    public static IncomeDescribeDialogFragment newInstance(boolean isReceiveInquiry, boolean isAnswerFree, boolean setting) {
        Bundle args = new Bundle();
        args.putBoolean(KEY_RECEIVE_INQUIRY, isReceiveInquiry);
        args.putBoolean(KEY_ANSWER_FREE, isAnswerFree);
        args.putBoolean(KEY_SETTING, setting);
        IncomeDescribeDialogFragment fragment = new IncomeDescribeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewAroundBody(this, inflater, container, savedInstanceState, null);
    }

    static View onCreateViewAroundBody(IncomeDescribeDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.dialog_income_describe, container, false);
        Bundle args = fragment.getArguments();
        boolean receiveInquiry = args != null && args.getBoolean(KEY_RECEIVE_INQUIRY);
        boolean answerFree = args != null && args.getBoolean(KEY_ANSWER_FREE);
        boolean setting = args != null && args.getBoolean(KEY_SETTING);
        view.findViewById(R.id.text_view_inquiry).setVisibility(receiveInquiry ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.text_view_free_in_30).setVisibility(answerFree ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.text_view_open_right).setVisibility(setting ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.text_view_know).setOnClickListener(new IncomeDescribeDialogFragment$1(fragment));
        return view;
    }
}
