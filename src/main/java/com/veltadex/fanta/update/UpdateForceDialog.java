/*
 * Shows a mandatory update prompt that the user cannot cancel. newInstance stores the text and
 * turns cancelability off. The single positive button shows a long toast and then calls
 * posListener with an empty Bundle. showWithReactive replaces posListener on each subscription and
 * emits true, then completes, when the button is pressed. Nothing dismisses the dialog, so it
 * stays open after the choice.
 */
package com.veltadex.fanta.update;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.veltadex.fanta.R;
import com.veltadex.fanta.ui.dialog.DialogCallbacks;

import rx.Observable;
import rx.Subscriber;

public class UpdateForceDialog extends DialogFragment {

    private DialogCallbacks.ButtonListener posListener;

    private TextView btnPos;




    private static final String ARGS_UPDATE_INFO
            = "update_info";

    public static UpdateForceDialog newInstance(String updateContent) {
        UpdateForceDialog dialog = new UpdateForceDialog();
        final Bundle args = new Bundle();
        args.putString(ARGS_UPDATE_INFO, updateContent);
        dialog.setArguments(args);

        // With cancelability off, a back press or outside touch leaves the dialog open, so the
        // button is the only way forward.
        dialog.setCancelable(false);
        return dialog;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);



        final View viewRoot = inflater.inflate(R.layout.dialog_updateforce_app, container);

        btnPos = (TextView) viewRoot.findViewById(R.id.btn_pos);


        // Neither this handler nor the reactive listener dismisses, so the dialog remains on
        // screen while the update proceeds.
        btnPos.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The toast appears on every press, before the listener runs, even when no
                        // listener is set.
                        Toast.makeText(getDialog().getContext(),"更新开始下载……",Toast.LENGTH_LONG).show();
                        if(posListener != null)
                            posListener.onButtonClick(UpdateForceDialog.this, new Bundle());
                    }
                }
        );



        if (getArguments() != null) {
            TextView content = (TextView) viewRoot.findViewById(R.id.update_content);
            content.setText(getArguments().getString(ARGS_UPDATE_INFO, ""));
        }
        return viewRoot;
    }



    /**
     * Chainable after newInstance; a later showWithReactive subscription overwrites it.
     */
    public UpdateForceDialog setUpdateListener(DialogCallbacks.ButtonListener listener) {
        this.posListener = listener;
        return this;
    }


    public Observable<Boolean> showWithReactive(final FragmentManager fm) {

        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> onSubScribe) {

                posListener = new DialogCallbacks.ButtonListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialogFragment, Bundle data) {
                        onSubScribe.onNext(true);
                        onSubScribe.onCompleted();
                    }
                };

                // Registers under UpdateDialog's simple name, the same tag UpdateDialog uses.
                show(fm, UpdateDialog.class.getSimpleName());
            }
        });

    }

}
