/*
 * Thin ToastHttpErrorHandler subclass that accepts either a GKFragment, passed straight up, or a
 * support Fragment, reduced to its context.
 */
package com.veltadex.fanta.feature.common;

import android.support.v4.app.Fragment;

import com.veltadex.fanta.common.view.fragment.GKFragment;

/**
 * 页面中的请求错误处理：提示接口错误的文字
 */
public class FragmentErrorHandler extends ToastHttpErrorHandler {

    public FragmentErrorHandler(GKFragment fragment) {
        super(fragment);
    }

    public FragmentErrorHandler(Fragment fragment) {
        // The fragment must be non-null, and its context is read at construction time.
        super(fragment.getContext());
    }
}
