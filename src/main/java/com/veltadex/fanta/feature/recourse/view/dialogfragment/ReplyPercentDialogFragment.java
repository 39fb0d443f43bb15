/*
 * Shows the same notice as a support DialogFragment. newInstance stores "from" in the arguments,
 * and onCreateView delegates to a static body that picks the layout and wires the known button.
 * The body takes the fragment and a JoinPoint as parameters; onCreateView passes null for the join
 * point, which the body never reads.
 */
package com.veltadex.fanta.feature.recourse.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.veltadex.fanta.R;

import org.aspectj.lang.JoinPoint;

/**
 * Notice on the reply rate (older form of NewReplyPercentDialogFragment): from_five_question shows
 * the five-question notice, anything else the improve-speed one; the known button closes it.
 */
public class ReplyPercentDialogFragment extends DialogFragment {

    public static ReplyPercentDialogFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putString("from", from);
        ReplyPercentDialogFragment fragment = new ReplyPercentDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewAroundBody(this, inflater, container, savedInstanceState, null);
    }

    static View onCreateViewAroundBody(ReplyPercentDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint joinPoint) {
        // getDialog can be null, for example when the fragment is not shown as a dialog, so the
        // no-title feature is only requested when a dialog exists.
        if (fragment.getDialog() != null) {
            fragment.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        Bundle args = fragment.getArguments();
        // Null arguments or any "from" other than from_five_question select the improve-speed
        // layout.
        boolean fiveQuestion = args != null && "from_five_question".equals(args.getString("from"));
        View view = inflater.inflate(fiveQuestion ? R.layout.dialog_five_question_notice
                : R.layout.dialog_improve_speed_notice, container, false);
        view.findViewById(R.id.known).setOnClickListener(new DismissClickListener(fragment));
        return view;
    }
}
