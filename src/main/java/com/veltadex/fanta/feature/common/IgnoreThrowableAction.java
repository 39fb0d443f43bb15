/*
 * RxJava error callback that only logs the throwable's message under a fixed tag, so the error
 * goes no further.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.common.Logger;

import rx.functions.Action1;

public final class IgnoreThrowableAction implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {
        logError(throwable);
    }

    public void logError(Throwable throwable) {
        Logger.log("IgnoreThrowableAction1", throwable.getMessage());
    }
}
