/*
 * Resumes an intercepted onCreateView for AspectJ around-advice by passing the state array
 * captured at construction to IncomeDescribeDialogFragment's static onCreateViewAroundBody and
 * returning its result.
 */
package com.veltadex.fanta.feature.history.view.dialogfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class IncomeDescribeCreateViewCall extends AroundClosure {
	
	public IncomeDescribeCreateViewCall(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The args parameter is ignored. State must hold the fragment, inflater, container, saved
		// state and join point at indexes 0 to 4, or a cast fails.
		IncomeDescribeDialogFragment fragment = (IncomeDescribeDialogFragment)this.state[0];
		Bundle savedInstanceState = (Bundle) this.state[3];
		LayoutInflater inflater = (LayoutInflater) this.state[1];
		ViewGroup container = (ViewGroup) this.state[2];
		return IncomeDescribeDialogFragment.onCreateViewAroundBody(fragment, inflater, container, savedInstanceState, (JoinPoint) this.state[4]);
	}

}
