/*
 * Maps any Throwable to a newly built PaidStatus and ignores the throwable itself.
 */
package com.veltadex.fanta.feature.smallclass.view.fragment

import com.veltadex.coupon.api.model.PaidStatus
import rx.functions.Func1

/**
 * 出错时返回默认的 [PaidStatus]
 */
internal object ErrorToDefaultFunc : Func1<Throwable, PaidStatus> {

    override fun call(throwable: Throwable): PaidStatus {
        return PaidStatus()
    }
}
