/*
 * RxJava error callback that casts its argument to Throwable and then does nothing, so errors
 * routed here are silently swallowed.
 */
package com.veltadex.fanta.feature.common.bus;

import rx.functions.Action1;

/**
 * 忽略错误信息
 */
final class IgnoreErrorAction implements Action1 {

    @Override
    public void call(Object throwable) {
        ignoreError((Throwable) throwable);
    }

    public void ignoreError(Throwable e) {
        // do nothing
    }

}
