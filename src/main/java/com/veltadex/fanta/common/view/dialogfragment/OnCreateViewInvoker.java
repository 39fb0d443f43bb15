/*
 * Around-advice closure for GKDialogFragment.onCreateView that casts its five-element state back
 * to fragment, inflater, container, saved state and join point, and returns the view from
 * createDialogView.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnCreateViewInvoker extends AroundClosure {
    public OnCreateViewInvoker(Object[] args) {
        super(args);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        return GKDialogFragment.createDialogView((GKDialogFragment) state[0], (LayoutInflater) state[1],
                (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
