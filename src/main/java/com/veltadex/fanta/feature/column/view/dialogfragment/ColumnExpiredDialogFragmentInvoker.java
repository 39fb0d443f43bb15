/*
 * Packages the view-creation body of ColumnExpiredDialogFragment as an AspectJ around-closure, so
 * advice holding the closure decides when that body runs.
 */
package com.veltadex.fanta.feature.column.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * ColumnExpiredDialogFragment.onCreateView 的环绕通知闭包
 */
public class ColumnExpiredDialogFragmentInvoker extends AroundClosure {
    /**
     * args must hold, in this order, the fragment, inflater, container, saved state and join
     * point, because run casts each slot by its index.
     */
    public ColumnExpiredDialogFragmentInvoker(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the state captured at construction, not the array handed to run, and returns
        // whatever createDialogView returns.
        return ColumnExpiredDialogFragment.createDialogView((ColumnExpiredDialogFragment) this.state[0], (LayoutInflater) this.state[1], (ViewGroup) this.state[2], (Bundle) this.state[3], (JoinPoint) this.state[4]);
    }
}
