/*
 * Shows a message passed in through fragment arguments and closes when its close button is tapped.
 * Build it with create() so the message sits in the arguments, which the framework keeps when it
 * recreates the dialog.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltadex.fanta.R;

/**
 * A notice with one message and a button that closes it.
 */
public class InvalidUserDialog extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    public static InvalidUserDialog create(String message) {
        Bundle args = new Bundle();
        // This is the key that onCreateView reads back, and a null message is stored as it is.
        args.putString(KEY_MESSAGE, message);
        InvalidUserDialog dialog = new InvalidUserDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invalid_user, container, false);
        Bundle args = getArguments();
        ((TextView) view.findViewById(R.id.text_view_message)).setText(args == null ? null : args.getString(KEY_MESSAGE));
        view.findViewById(R.id.text_view_close).setOnClickListener(new CloseClickListener(this));
        return view;
    }

    /**
     * Holds the dialog in a field rather than capturing it. A new listener is made each time the
     * view is built.
     */
    private static final class CloseClickListener implements View.OnClickListener {

        final InvalidUserDialog dialog;

        CloseClickListener(InvalidUserDialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Closes the dialog on click and does nothing else.
         */
        @Override
        public void onClick(View view) {
            dialog.dismiss();
        }
    }
}
