/*
 * Shows a confirm dialog with two lines of text and exposes the user's choice as an RxJava
 * Observable. newInstance stores both texts in the fragment arguments. setupViews reads them back
 * and writes them into the layout's two text views. showForResult connects the base dialog's
 * confirm and cancel callbacks to a subscriber before showing the dialog, and nothing is shown
 * until the returned Observable is subscribed.
 */
package com.veltadex.fanta.feature.history.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.common.view.dialog.BaseConfirmDialog;

import rx.Observable;
import rx.Subscriber;

public class TitleConfirmDialog extends BaseConfirmDialog {

    private String primaryText;
    private String secondaryText;

    private TextView primaryTextView;
    private TextView secondaryTextView;

    public static TitleConfirmDialog newInstance(
            final String primaryText, final String secondaryText) {
        final TitleConfirmDialog titleConfirmDialog = new TitleConfirmDialog();
        // The texts go through the arguments Bundle so they survive the system recreating the
        // fragment; setupViews reads them back under the same two keys.
        final Bundle args = new Bundle();
        args.putString("primary_text", primaryText);
        args.putString("secondary_text", secondaryText);
        titleConfirmDialog.setArguments(args);
        return titleConfirmDialog;
    }

    @Override
    protected void setupViews(View view) {
        final Bundle arguments = getArguments();
        if (arguments != null) {
            // The default applies when a key is absent or was stored as null, so a null passed to
            // newInstance shows as empty text.
            primaryText = arguments.getString("primary_text", "");
            secondaryText = arguments.getString("secondary_text", "");
        }

        primaryTextView = (TextView) view.findViewById(R.id.primary_text);
        secondaryTextView = (TextView) view.findViewById(R.id.secondary_text);

        primaryTextView.setText(primaryText);
        secondaryTextView.setText(secondaryText);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_title_confirm;
    }

    // Emits true on confirm, false on cancel; dismisses the dialog on unsubscribe.
    public Observable<Boolean> showForResult(final FragmentManager fragmentManager) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // Each callback emits one value and then completes, and cancel arrives as false
                // rather than as an error; this code never calls onError.
                setConfirmCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialog, Bundle result) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                setCancelCallback(new ConfirmCallback() {
                    @Override
                    public void onConfirm(DialogFragment dialog, Bundle result) {
                        subscriber.onNext(false);
                        subscriber.onCompleted();
                    }
                });
                // Closing the subscription early dismisses the dialog. With subscribe(),
                // completing after either button also unsubscribes, so the dialog is dismissed
                // then too.
                subscriber.add(rx.subscriptions.Subscriptions.create(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        dismiss();
                    }
                }));
                // The dialog is shown last, so both callbacks and the dismiss hook are in place
                // before a button can be pressed.
                show(fragmentManager, "TitleConfirmDialog");
            }
        });
    }
}
