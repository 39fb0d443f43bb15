/*
 * Shows an optional app-update prompt whose body text comes from the arguments set by newInstance.
 * The positive button, the negative button and a cancel all route into posListener or negListener.
 * showWithReactive installs both listeners on each subscription and then shows the dialog. The
 * returned Observable therefore emits true for the positive button, or false for the negative
 * button or a cancel, and then completes; nothing is shown until it is subscribed.
 */
package com.veltadex.fanta.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.veltadex.fanta.R;
import com.veltadex.fanta.ui.dialog.DialogCallbacks;

import rx.Observable;
import rx.Subscriber;

public class UpdateDialog extends DialogFragment {

    /**
     * Set either by setUpdateListener or by showWithReactive; a later showWithReactive
     * subscription replaces whatever setUpdateListener stored.
     */
    private DialogCallbacks.ButtonListener posListener;
    /**
     * Only showWithReactive assigns this, so with setUpdateListener alone the negative button and
     * a cancel just close the dialog.
     */
    private DialogCallbacks.ButtonListener negListener;

    private TextView btnPos;
    private TextView btnNeg;


    private static final String ARGS_UPDATE_INFO
            = "update_info";

    /**
     * The description travels in the arguments Bundle, which the fragment framework restores when
     * it re-creates the fragment, rather than in a field.
     */
    public static UpdateDialog newInstance(String updateDesc) {
        UpdateDialog dialog = new UpdateDialog();
        final Bundle args = new Bundle();
        args.putString(ARGS_UPDATE_INFO, updateDesc);
        dialog.setArguments(args);

        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before content is attached, so it comes ahead of
        // inflation; the transparent window background lets the layout's own background show.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final View viewRoot = inflater.inflate(R.layout.dialog_update_app, container);

        btnPos = (TextView) viewRoot.findViewById(R.id.btn_pos);
        btnNeg = (TextView) viewRoot.findViewById(R.id.btn_neg);

        // The positive button does not dismiss by itself; closing is left to posListener, as the
        // one from showWithReactive does.
        btnPos.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(posListener != null)
                            posListener.onButtonClick(UpdateDialog.this, null);
                    }
                }
        );

        btnNeg.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses before notifying, so the dialog closes even when no
                        // negListener is set.
                        dismiss();
                        if(negListener != null)
                            negListener.onButtonClick(UpdateDialog.this, null);
                    }
                }
        );

        // A missing key yields the empty-string default, leaving the content blank.
        if (getArguments() != null) {
            TextView content = (TextView) viewRoot.findViewById(R.id.update_content);
            content.setText(getArguments().getString(ARGS_UPDATE_INFO, ""));
        }
        return viewRoot;
    }



    /**
     * Returns this for chaining after newInstance; it sets only the positive listener.
     */
    public UpdateDialog setUpdateListener(DialogCallbacks.ButtonListener listener) {
        this.posListener = listener;
        return this;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A back press or outside touch arrives here and is reported to negListener just like the
        // negative button, so a reactive subscriber sees false.
        super.onCancel(dialog);
        if (negListener != null)
            negListener.onButtonClick(this, null);
    }


    public Observable<Boolean> showWithReactive(final FragmentManager fm) {

        // Observable.create defers everything to subscription: each subscriber gets fresh
        // listeners bound to it and triggers a new show, tagged with the class's simple name.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> onSubScribe) {

                posListener = new DialogCallbacks.ButtonListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialogFragment, Bundle data) {
                        // Dismissing before emitting means the dialog is already closing when the
                        // subscriber reacts.
                        dialogFragment.dismiss();
                        onSubScribe.onNext(true);
                        onSubScribe.onCompleted();
                    }
                };
                negListener = new DialogCallbacks.ButtonListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialogFragment, Bundle data) {
                        dialogFragment.dismiss();
                        onSubScribe.onNext(false);
                        onSubScribe.onCompleted();
                    }
                };

                show(fm, UpdateDialog.class.getSimpleName());
            }
        });

    }

}
