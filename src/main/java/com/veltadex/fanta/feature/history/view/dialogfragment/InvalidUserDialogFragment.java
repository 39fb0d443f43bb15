package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;

import org.aspectj.lang.JoinPoint;

/**
 * A notice with one message and a button that closes it.
 */
public class InvalidUserDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    public static InvalidUserDialogFragment newInstance(String message) {
        Bundle args = new Bundle();
        args.putString(KEY_MESSAGE, message);
        InvalidUserDialogFragment fragment = new InvalidUserDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return onCreateViewAroundBody(this, inflater, container, savedInstanceState, null);
    }

    static View onCreateViewAroundBody(InvalidUserDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.dialog_invalid_user, container, false);
        Bundle args = fragment.getArguments();
        ((TextView) view.findViewById(R.id.text_view_message)).setText(args == null ? null : args.getString(KEY_MESSAGE));
        view.findViewById(R.id.text_view_close).setOnClickListener(new InvalidUserDialogFragment$1(fragment));
        return view;
    }
}
