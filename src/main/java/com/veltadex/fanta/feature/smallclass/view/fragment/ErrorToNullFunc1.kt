/*
 * Maps any Throwable to null, the only value a Void result can hold.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import rx.functions.Func1

/**
 * 出错时返回 null
 */
internal object ErrorToNullFunc1 : Func1<Throwable, Void> {

    override fun call(throwable: Throwable): Void? {
        return null
    }
}
