/*
 * Dialog that offers an app update, showing the version name and description taken from its
 * arguments. A forced update hides the close button and cannot be cancelled. The update button
 * shows a toast and leaves the dialog open when forced, and dismisses it otherwise. Each path then
 * tells the update listener. show wraps all of this in an observable: subscribing installs the
 * listener and shows the dialog, and it emits true then completes only when the update button is
 * pressed.
 */
package com.veltadex.fanta.feature.update.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.veltadex.fanta.R;
import com.veltadex.fanta.feature.common.GKOnClickListener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import rx.Observable;
import rx.Subscriber;

/**
 * Asks to update the app. A forced update can't be closed; the update button emits true from the
 * observable that show returns.
 */
public final class UpdateAppDialogFragment extends DialogFragment {

    /**
     * These keys hold the values in the arguments bundle, so onCreate can read them back after the
     * fragment is recreated.
     */
    private static final String ARG_FORCE_UPDATE = "arg_force_update";
    private static final String ARG_VERSION_NAME = "arg_version_name";
    private static final String ARG_DESC = "arg_desc";

    public interface UpdateClickListener {
        void onUpdateClicked(@NonNull DialogFragment dialog, @Nullable Bundle extraData);
    }

    public static UpdateAppDialogFragment create(boolean forceUpdate, String versionName, String desc) {
        Bundle arguments = new Bundle();
        arguments.putBoolean(ARG_FORCE_UPDATE, forceUpdate);
        arguments.putString(ARG_VERSION_NAME, versionName);
        arguments.putString(ARG_DESC, desc);
        UpdateAppDialogFragment fragment = new UpdateAppDialogFragment();
        fragment.setArguments(arguments);
        // With cancelable off, back and touches outside cannot dismiss a forced dialog, which
        // matches the hidden close button.
        fragment.setCancelable(!forceUpdate);
        return fragment;
    }

    /**
     * These fields are package-private so that the static helper and the nested listeners can read
     * them.
     */
    boolean forceUpdate;
    private String versionName;
    private String desc;

    /**
     * show sets this listener when subscribed; it stays null if the dialog is shown any other way.
     */
    UpdateClickListener updateClickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // With no arguments, the fields keep their defaults: forceUpdate is false and the texts
        // are null.
        if (arguments != null) {
            forceUpdate = arguments.getBoolean(ARG_FORCE_UPDATE);
            versionName = arguments.getString(ARG_VERSION_NAME);
            desc = arguments.getString(ARG_DESC);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return (View) new UpdateAppDialogFragmentInvoker(new Object[]{this, inflater, container, savedInstanceState, null}).run(null);
    }

    static View onCreateViewBody(UpdateAppDialogFragment fragment, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, JoinPoint jp) {
        // A window feature must be requested before the dialog's content is set, which is why this
        // is the first step of building the view.
        fragment.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets only the inflated layout be drawn.
        fragment.getDialog().getWindow().setBackgroundDrawableResource(R.color.color_transparent);
        View layout = inflater.inflate(R.layout.dialog_update_app, container, false);
        View close = layout.findViewById(R.id.text_view_close_dialog);
        // A forced dialog hides the close view and gives it no listener, so the update button is
        // the only action.
        if (fragment.forceUpdate) {
            close.setVisibility(View.GONE);
        } else {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new CloseClickListener(fragment));
        }
        ((TextView) layout.findViewById(R.id.text_view_update_version_name)).setText(String.format("新版本：%s", fragment.versionName));
        ((TextView) layout.findViewById(R.id.text_view_update_desc)).setText(fragment.desc);
        layout.findViewById(R.id.text_view_update).setOnClickListener(new UpdateButtonClickListener(fragment));
        return layout;
    }

    public UpdateAppDialogFragment setUpdateClickListener(UpdateClickListener listener) {
        updateClickListener = listener;
        return this;
    }

    /**
     * Shows the dialog on subscription; emits true and completes when the update button is clicked.
     */
    public Observable<Boolean> show(@NonNull final FragmentManager fragmentManager) {
        // Nothing is shown until subscription. Each subscription installs its listener and shows
        // the dialog again. Closing or cancelling the dialog emits nothing.
        return Observable.create(new ShowOnSubscribe(this, fragmentManager));
    }

    /**
     * A named class, not an anonymous one, like the click listeners CloseClickListener and
     * UpdateButtonClickListener.
     */
    private static final class ShowOnSubscribe implements Observable.OnSubscribe<Boolean> {

        private final UpdateAppDialogFragment fragment;
        private final FragmentManager fragmentManager;

        ShowOnSubscribe(UpdateAppDialogFragment fragment, FragmentManager fragmentManager) {
            this.fragment = fragment;
            this.fragmentManager = fragmentManager;
        }

        @Override
        public void call(final Subscriber<? super Boolean> subscriber) {
            // Each subscription replaces the listener, so only the latest subscriber hears the
            // click.
            fragment.setUpdateClickListener(new UpdateClickListener() {
                @Override
                public void onUpdateClicked(@NonNull DialogFragment dialog, @Nullable Bundle extraData) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            });
            fragment.show(fragmentManager, UpdateAppDialogFragment.class.getSimpleName());
        }
    }

    private static final class CloseClickListener extends GKOnClickListener {
        final UpdateAppDialogFragment fragment;

        CloseClickListener(UpdateAppDialogFragment updateAppDialogFragment) {
            this.fragment = updateAppDialogFragment;
        }

        @Override
        protected void onClicked(int id, View view) {
            // dismissAllowingStateLoss does not throw if the host's state has already been saved.
            this.fragment.dismissAllowingStateLoss();
        }
    }

    private static final class UpdateButtonClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart onClickStaticPart = null;
        final UpdateAppDialogFragment fragment;

        static {
            initStaticPart();
        }

        UpdateButtonClickListener(UpdateAppDialogFragment updateAppDialogFragment) {
            this.fragment = updateAppDialogFragment;
        }

        // Describes the onClick execution for the click tracking aspect
        private static void initStaticPart() {
            Factory factory = new Factory("UpdateAppDialogFragment.java", UpdateButtonClickListener.class);
            onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.veltadex.fanta.feature.update.view.dialogfragment.UpdateAppDialogFragment$2", "android.view.View", "view", "", "void"), 96);
        }

        @Override
        public void onClick(View view) {
            // The join point is built before the body runs, so the finally block reports every
            // click, even when the body throws.
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
            try {
                // A forced dialog stays open and only announces the download; otherwise the dialog
                // is dismissed before the listener runs.
                if (this.fragment.forceUpdate) {
                    Toast.makeText(this.fragment.getDialog().getContext(), "更新开始下载……", Toast.LENGTH_LONG).show();
                } else {
                    this.fragment.dismissAllowingStateLoss();
                }
                if (this.fragment.updateClickListener != null) {
                    this.fragment.updateClickListener.onUpdateClicked(this.fragment, null);
                }
            } finally {
                // The click is reported to the tracking aspect whether or not the handler
                // succeeded.
                ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
            }
        }
    }
}
