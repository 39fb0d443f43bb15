/*
 * Asks the server once for an offline alert and shows it as a dialog, but only while the user is
 * logged in and the QA offline dialog has not already been shown. The request runs on the IO
 * scheduler and is tied to the fragment through bindLifecycle and addSubscription. Its result goes
 * to the shared NoticeCallback, which builds and posts the dialog only when the notice is flagged
 * as an alert and has non-empty copywriting.
 */
package com.veltadex.fanta.feature.main.home

import com.veltadex.api.header.Fantav1NetManager
import com.veltadex.api.model6.AlertNotice
import com.veltadex.api.service5.SelfService
import com.veltadex.fanta.feature.common.NoOpAction
import com.veltadex.fanta.feature.common.storage.account.AccountHelper
import com.veltadex.fanta.feature.main.view.fragment.MainPagerFragment
import com.veltadex.fanta.feature.splash.view.dialog.QAOfflineDialog
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

object MainPagerHelper {

    // 已登录且弹窗尚未显示过时，请求 QA 下线提示
    @JvmStatic
    fun attachNotice(fragment: MainPagerFragment) {
        if (!QAOfflineDialog.Factory.hasBeenShown()) {
            val accountHelper = AccountHelper.getInstance()
            if (accountHelper.isLoggedIn) {
                val observable = fragment.bindLifecycle(fetchOfflineNotice())
                // Errors go to a NoOpAction rather than to the callback, so a failed request never
                // reaches showNotice and no dialog appears.
                fragment.addSubscription(observable.subscribe(NoticeCallback.instance, NoOpAction<Throwable>()))
            }
        }
    }

    private fun fetchOfflineNotice(): Observable<AlertNotice> {
        // subscribeOn moves the network call onto the IO scheduler; null is passed as the only
        // argument to getAbandonPopups.
        return Fantav1NetManager.getInstance()
                .createService(SelfService::class.java)
                .getAbandonPopups(null)
                .subscribeOn(Schedulers.io())
    }

    private class NoticeCallback<T> : Action1<AlertNotice> {
        override fun call(notice: AlertNotice?) {
            showNotice(notice)
        }
        private fun showNotice(notice: AlertNotice?) {
            // A null notice or a null isAlert counts as false, so nothing is shown.
            val isAlert: Boolean = notice?.isAlert ?: false
            if (isAlert) {
                val copywriting = notice?.copywriting
                // Both a null and an empty copywriting skip the dialog; only text with at least
                // one character is shown.
                if (!copywriting.isNullOrEmpty()) {
                    val dialog = QAOfflineDialog.Factory.newInstance(copywriting)
                    dialog.postDefaultEvent()
                }
            }
        }

        companion object {
            /**
             * NoticeCallback keeps no state, so one shared instance serves every subscription.
             */
            @JvmField val instance = NoticeCallback<Any>()
        }
    }
}
