/*
 * Closure for AspectJ around-advice on ShareDialogFragment's onCreateView. Run forwards the
 * captured state to the static onCreateViewAroundBody and hands back the view it returns.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShareCreateViewCall extends AroundClosure {
	
	public ShareCreateViewCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// State order is fragment, inflater, container, saved state, join point. Changing it
		// breaks these casts, and the run argument is unused.
		ShareDialogFragment fragment = (ShareDialogFragment)this.state[0];
		Bundle savedInstanceState = (Bundle) this.state[3];
		LayoutInflater inflater = (LayoutInflater) this.state[1];
		ViewGroup container = (ViewGroup) this.state[2];
		return ShareDialogFragment.onCreateViewAroundBody(fragment, inflater, container, savedInstanceState, (JoinPoint) this.state[4]);
	}

}
