/*
 * AroundClosure that forwards to ReplyPercentDialogFragment.onCreateViewAroundBody using the state
 * array given at construction.
 */
package com.veltadex.fanta.feature.recourse.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Closure that runs the woven method body of ReplyPercentDialogFragment with the captured state.
public class ReplyPercentDialogFragmentInvoker extends AroundClosure {

    public ReplyPercentDialogFragmentInvoker(Object[] initArgs) {
        super(initArgs);
    }

    @Override
    public Object run(Object[] objs) {
        // The captured state is used, not objs. Indexes 0 to 4 must hold the fragment, inflater,
        // container, saved Bundle and join point, in that order, or the casts fail.
        Object[] args = state;
        return ReplyPercentDialogFragment.onCreateViewAroundBody((ReplyPercentDialogFragment) args[0], (LayoutInflater)args[1], (ViewGroup)args[2], (Bundle)args[3], (JoinPoint)args[4]);
    }
}
