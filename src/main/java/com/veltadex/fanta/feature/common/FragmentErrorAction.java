/*
 * Adds nothing to ToastHttpErrorHandler; its constructor passes the GKFragment straight through.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.common.view.fragment.GKFragment;

/**
 * 在页面上提示请求错误，见 {@link ToastHttpErrorHandler}
 */
public class FragmentErrorAction extends ToastHttpErrorHandler {

    public FragmentErrorAction(GKFragment fragment) {
        super(fragment);
    }
}
