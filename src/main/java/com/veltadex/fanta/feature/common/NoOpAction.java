/*
 * RxJava callback that accepts any value and ignores it.
 */
package com.veltadex.fanta.feature.common;

import rx.functions.Action1;

public final class NoOpAction<T> implements Action1<T> {
    @Override
    public void call(T t) {
    }
}
