/*
 * Shows one message, passed in through the arguments bundle, and a close button. The view is built
 * in a static method from the fragment's arguments. A static listener closes the dialog on each
 * tap and then always reports the click to the ViewOnClickListenerAspectj aspect, built on a join
 * point prepared once per class.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.runtime.ViewOnClickListenerAspectj;
import com.veltadex.fanta.R;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * A notice with one message and a button that closes it.
 */
public class InvalidUserDialogFragment extends DialogFragment {

    private static final String KEY_MESSAGE = "message";

    /**
     * The message is stored in the arguments so that it is still there when the fragment is
     * recreated.
     */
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
        // Delegates to the static body with a null join point, which the body does not use.
        return onCreateViewAroundBody(this, inflater, container, savedInstanceState, null);
    }

    static View onCreateViewAroundBody(InvalidUserDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState, JoinPoint joinPoint) {
        View view = inflater.inflate(R.layout.dialog_invalid_user, container, false);
        // With no arguments the text view is given null, so the message area stays empty.
        Bundle args = fragment.getArguments();
        ((TextView) view.findViewById(R.id.text_view_message)).setText(args == null ? null : args.getString(KEY_MESSAGE));
        view.findViewById(R.id.text_view_close).setOnClickListener(new CloseClickListener(fragment));
        return view;
    }

    private static final class CloseClickListener implements View.OnClickListener {
      // Static part of the click join point reported to the analytics aspect
      private static JoinPoint.StaticPart onClickStaticPart = null;
      final InvalidUserDialogFragment fragment;

      static {
        // Builds the click's static join point once, when the class loads.
        initStaticPart();
      }

      private static void initStaticPart() {
        Factory factory = new Factory("InvalidUserDialogFragment.java", CloseClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick",
                "com.veltadex.fanta.feature.history.view.dialogfragment.InvalidUserDialogFragment$1",
                "android.view.View", "v", "", "void"), 44);
      }

      CloseClickListener(InvalidUserDialogFragment fragment) {
        this.fragment = fragment;
      }

      @Override
      public void onClick(View view) {
        try {
          // A join point is made for each tap, from this listener and the tapped view.
          JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
          try {
            fragment.dismiss();
          } finally {
            // Runs after dismiss() whether or not it throws, so every tap is reported.
            ViewOnClickListenerAspectj.aspectOf().onViewClickAOP(joinPoint);
          }
        } catch (Throwable undeclared) {
          // Any throwable is passed on as it is; sneakyThrow only gets it past the
          // checked-exception rules.
          throw sneakyThrow(undeclared);
        }
      }

      // Rethrows a checked throwable without declaring it
      private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }
}
