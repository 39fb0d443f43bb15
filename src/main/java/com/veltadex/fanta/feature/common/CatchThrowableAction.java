/*
 * Adapts RxJava's Action1 so subclasses implement accept; any Throwable from accept, Errors
 * included, is logged by message and swallowed.
 */
package com.veltadex.fanta.feature.common;

import com.veltadex.fanta.common.Logger;

import rx.functions.Action1;

/**
 * 捕获异常的 Action1
 */

public abstract class CatchThrowableAction<T> implements Action1<T> {
    @Override
    public void call(T t) {
        try {
            accept(t);
        } catch (Throwable e) {
            Logger.log("CatchThrowableAction1", e.getMessage());
        }
    }

    public abstract void accept(T t);
}
