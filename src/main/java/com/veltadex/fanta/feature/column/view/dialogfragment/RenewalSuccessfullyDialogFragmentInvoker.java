package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * RenewalSuccessfullyDialogFragment.onCreateView 的环绕通知闭包
 */
public class RenewalSuccessfullyDialogFragmentInvoker extends AroundClosure {
    public RenewalSuccessfullyDialogFragmentInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the constructor's array, not the run argument. Indices must follow the args order
        // built in onCreateView, or a cast fails with ClassCastException.
        return RenewalSuccessfullyDialogFragment.inflateView((RenewalSuccessfullyDialogFragment) this.state[0], (LayoutInflater) this.state[1], (ViewGroup) this.state[2], (Bundle) this.state[3], (JoinPoint) this.state[4]);
    }
}
