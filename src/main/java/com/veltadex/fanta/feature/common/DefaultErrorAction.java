/*
 * Rx error callback that logs the throwable's message under a fixed tag and swallows the error; a
 * null throwable logs null.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.common.Logger;

import rx.functions.Action1;

/**
 * 只记录错误信息，不提示
 */
public class DefaultErrorAction implements Action1<Throwable> {

    @Override
    public void call(Throwable throwable) {
        Logger.log("DefaultErrorAction", throwable == null ? null : throwable.getMessage());
    }
}
