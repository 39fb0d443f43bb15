/*
 * accept is final and passes each value to onAction; subclasses inherit CatchThrowableAction's
 * exception handling.
 */
package com.veltadex.fanta.feature.common;

/**
 * 捕获异常的 Action1，子类实现 onAction；异常的处理同 CatchThrowableAction
 */
public abstract class SafeAction<T> extends CatchThrowableAction<T> {

    @Override
    public final void accept(T t) {
        onAction(t);
    }

    public abstract void onAction(T t);
}
