/*
 * Asks the user to install a new app version, showing the version name and description passed to
 * newInstance. In forced mode the close control is hidden, the dialog cannot be cancelled, and
 * pressing update leaves it open and shows a toast; otherwise pressing update closes it. Either
 * way the press is passed to the listener set by setUpdateListener, and showWithReactive wraps
 * that listener so the press arrives as an Observable that emits true and completes.
 */
package com.veltadex.fanta.feature.update;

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
import com.veltadex.fanta.feature.common.OnSingleClickListener;
import com.veltadex.fanta.ui.dialog.DialogCallbacks.ButtonListener;

import rx.Observable;
import rx.Subscriber;

public final class UpdateAppDialog extends DialogFragment {

    private static final String ARG_FORCE_UPDATE = "arg_force_update";
    private static final String ARG_VERSION_NAME = "arg_version_name";
    private static final String ARG_DESC = "arg_desc";

    /**
     * Options go into the argument Bundle, so onCreate can read them back when the framework
     * recreates the fragment; a forced update is made non-cancelable so back and outside touches
     * do not close it.
     */
    public static UpdateAppDialog newInstance(boolean forceUpdate, String versionName, String desc) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_FORCE_UPDATE, forceUpdate);
        arguments.putString(ARG_VERSION_NAME, versionName);
        arguments.putString(ARG_DESC, desc);
        UpdateAppDialog fragment = new UpdateAppDialog();
        fragment.setArguments(arguments);
        fragment.setCancelable(!forceUpdate);
        return fragment;
    }

    private boolean forceUpdate;
    private String versionName;
    private String desc;

    private ButtonListener posListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Without arguments, as when the fragment is built directly, it falls back to an optional
        // update with null texts.
        if (arguments != null) {
            forceUpdate = arguments.getBoolean(ARG_FORCE_UPDATE);
            versionName = arguments.getString(ARG_VERSION_NAME);
            desc = arguments.getString(ARG_DESC);
        } else {
            forceUpdate = false;
            versionName = null;
            desc = null;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Window features must be requested before the dialog gets its content, so this runs
        // before the layout is returned; the transparent window background leaves only the
        // inflated layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(R.color.color_transparent);

        View layout = inflater.inflate(R.layout.dialog_update_app, container);
        if (forceUpdate) {
            layout.findViewById(R.id.text_view_close_dialog).setVisibility(View.GONE);
        } else {
            layout.findViewById(R.id.text_view_close_dialog).setVisibility(View.VISIBLE);
            layout.findViewById(R.id.text_view_close_dialog).setOnClickListener(new OnSingleClickListener() {
                @Override
                protected void onClick(int id, View v) {
                    dismiss();
                }
            });
        }

        ((TextView) layout.findViewById(R.id.text_view_update_version_name)).setText(String.format("新版本：%s", versionName));
        ((TextView) layout.findViewById(R.id.text_view_update_desc)).setText(desc);
        // In forced mode the dialog stays up and only a toast appears; in both modes the listener
        // is then called with no extra data.
        layout.findViewById(R.id.text_view_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (forceUpdate) {
                    Toast.makeText(getDialog().getContext(), "更新开始下载……", Toast.LENGTH_LONG).show();
                } else {
                    UpdateAppDialog.this.dismiss();
                }
                if (posListener != null) {
                    posListener.onButtonClick(UpdateAppDialog.this, null);
                }
            }
        });
        return layout;
    }

    /**
     * Returns this for chaining after newInstance; a later call replaces the earlier listener.
     */
    public UpdateAppDialog setUpdateListener(ButtonListener listener) {
        posListener = listener;
        return this;
    }

    /**
     * Nothing happens until subscription; each subscription installs its own listener and shows
     * the dialog under the class's simple name as tag. The subscriber gets true and completion
     * only after the update button is pressed; closing through the close control emits nothing and
     * never completes.
     */
    public Observable<Boolean> showWithReactive(final FragmentManager fragmentManager) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                setUpdateListener(new ButtonListener() {
                    @Override
                    public void onButtonClick(DialogFragment dialog, Bundle extraData) {
                        if (!forceUpdate) {
                            dialog.dismiss();
                        }
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                });
                show(fragmentManager, UpdateAppDialog.class.getSimpleName());
            }
        });
    }
}
