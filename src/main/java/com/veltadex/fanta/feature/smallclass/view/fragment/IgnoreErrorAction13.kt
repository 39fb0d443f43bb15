/*
 * Rx error callback: call takes a Throwable, builds an IgnoreThrowableAction without handing it
 * the throwable, and returns.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import com.veltadex.fanta.feature.common.IgnoreThrowableAction
import rx.functions.Action1

/**
 * [ClassLessonDetailFragment] 中使用的错误回调
 */
internal object IgnoreErrorAction13 : Action1<Throwable> {

    override fun call(throwable: Throwable) {
        IgnoreThrowableAction()
    }
}
