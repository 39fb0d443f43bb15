/*
 * Base DialogFragment whose onCreateView goes through an extra static step. onCreateView calls
 * onCreateViewBody with this fragment and a null AspectJ JoinPoint. That step calls the private
 * super$onCreateView, which returns DialogFragment's own onCreateView result unchanged.
 */
package com.veltadex.fanta.common.view.dialogfragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;

/**
 * 所有 DialogFragment 的根类
 */
public abstract class LoggingDialogFragment extends DialogFragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Subclasses that call super.onCreateView receive whatever DialogFragment.onCreateView
        // returns.
        return onCreateViewBody(this, inflater, container, savedInstanceState, null);
    }

    /**
     * Being static, this method takes the fragment explicitly; the JoinPoint is accepted but not
     * read here.
     */
    static View onCreateViewBody(LoggingDialogFragment fragment, LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState, JoinPoint joinPoint) {
        return fragment.super$onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * DialogFragment 自身的 onCreateView，供织入后的 onCreateView 调用
     */
    private View super$onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Static code cannot use super, so this private instance method is the route back to
        // DialogFragment's own onCreateView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
