/*
 * AspectJ around-closure for the intercepted onCreateView call. The constructor keeps the
 * fragment, inflater, parent, saved state and join point as the closure state. run then unpacks
 * that state by position and calls the static body method.
 */
package com.veltadex.fanta.feature.update.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the woven onCreateView body with the arguments held in the closure state.
 */
public class UpdateAppDialogFragmentInvoker extends AroundClosure {

    public UpdateAppDialogFragmentInvoker(Object[] argsObject) {
        super(argsObject);
    }

    @Override
    public Object run(Object[] partialArgsObject) {
        // partialArgsObject is not read. Slots 0 to 4 must hold these exact types in this order,
        // or a cast throws ClassCastException.
        UpdateAppDialogFragment fragment = (UpdateAppDialogFragment) state[0];
        LayoutInflater inflater = (LayoutInflater) state[1];
        ViewGroup parent = (ViewGroup) state[2];
        Bundle savedInstanceState = (Bundle) state[3];
        JoinPoint jp = (JoinPoint) state[4];
        return UpdateAppDialogFragment.onCreateViewBody(fragment, inflater, parent, savedInstanceState, jp);
    }
}
