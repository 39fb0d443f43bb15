/*
 * Rx error callback that discards every throwable, null included, without logging.
 */
package com.veltadex.fanta.feature.common;

import rx.functions.Action1;

/**
 * 忽略错误，什么也不做
 */
public final class SilentErrorAction implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {
    }
}
