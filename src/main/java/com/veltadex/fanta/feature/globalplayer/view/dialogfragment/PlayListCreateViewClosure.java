/*
 * Lets the analytics aspect build the playlist dialog's view on demand; run ignores its parameters
 * and reads state as fragment, inflater, container, saved state and join point, the order
 * onCreateView fills.
 */
package com.veltadex.fanta.feature.globalplayer.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Runs the original onCreateView body of {@link PlayListDialogFragment} for the analytics aspect.
 */
public class PlayListCreateViewClosure extends AroundClosure {

    public PlayListCreateViewClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] parameters) {
        Object[] state = this.state;
        return PlayListDialogFragment.createView((PlayListDialogFragment) state[0], (LayoutInflater) state[1], (ViewGroup) state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }

}
