/*
 * Around-advice closure that, when the aspect proceeds, unpacks its five-element state (fragment,
 * inflater, container, saved state, join point) and returns
 * LoggingDialogFragment.onCreateViewBody's result.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoggingCreateViewInvoker extends AroundClosure {
    public LoggingCreateViewInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        return LoggingDialogFragment.onCreateViewBody((LoggingDialogFragment)state[0], (LayoutInflater)state[1], (ViewGroup)state[2], (Bundle)state[3], (JoinPoint)state[4]);
    }
}
