/*
 * Adds nothing to FragmentErrorHandler; its only constructor passes the GKFragment straight up.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.common.view.fragment.GKFragment;

/**
 * 页面中的请求错误处理，同 FragmentErrorHandler
 */
public class ErrorHandler extends FragmentErrorHandler {

    public ErrorHandler(GKFragment fragment) {
        super(fragment);
    }
}
