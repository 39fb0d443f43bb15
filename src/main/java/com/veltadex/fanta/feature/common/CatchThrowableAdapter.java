/*
 * accept is final and hands each value straight to doOnNext; subclasses inherit
 * CatchThrowableAction's exception handling.
 */
package com.veltadex.fanta.feature.common;

/**
 * 捕获异常的 Action1，子类实现 doOnNext；异常的处理同 CatchThrowableAction
 */
public abstract class CatchThrowableAdapter<T> extends CatchThrowableAction<T> {

    @Override
    public final void accept(T t) {
        doOnNext(t);
    }

    public abstract void doOnNext(T t);
}
