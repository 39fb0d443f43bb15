/*
 * Decides whether to open the novice welfare page or post a NoviceWelfareEvent instead. A
 * logged-out user always gets the page. For a logged-in user the paid status is fetched, and the
 * page opens only when the user has not paid and a stored first-display flag, true by default, is
 * still set. Opening it clears the flag, so later logged-in checks no longer open it. Every other
 * outcome, a failed request included, posts NoviceWelfareEvent.
 */
package com.veltadex.fanta.feature.main.home;

import android.support.annotation.NonNull;

import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.PaidStatus;
import com.veltadex.coupon.api.service.CouponAccountService;
import com.veltadex.fanta.common.model.collection.BooleanUtils;
import com.veltadex.fanta.common.view.fragment.FDFragment;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.common.storage.SharedPrefs;
import com.veltadex.fanta.feature.main.event.NoviceWelfareEvent;
import com.veltadex.fanta.feature.novicewelfare.view.fragment.NoviceWelfareFragment;

import rx.Observable;

public final class NoviceWelfareHelper {

    /**
     * Records that the page was shown automatically by clearing the flag that isFirstDisplay
     * reads.
     */
    static void markAutoDisplayed() {

        clearFirstDisplayFlag();
    }

    public static void showNoviceWelfare(@NonNull final FDFragment fragment) {

        if (AccountManager.getInstance().isLoggedIn()) {

            // doOnError posts the fallback event before the error reaches IgnoreThrowableAction,
            // which then swallows it. fetchNoviceStatus delivers the status on the main thread.
            fragment.addSubscription(fragment.bindLifecycle(fetchNoviceStatus())
                    .doOnError(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {

                            onError((Throwable) o);
                        }

                        private void onError(Throwable throwable) {
                            RxBus.post(new NoviceWelfareEvent());
                        }
                    })
                    .subscribe(new rx.functions.Action1() {

                        @Override
                        public void call(Object o) {

                            onStatus((PaidStatus) o);
                        }

                        private void onStatus(PaidStatus paidStatus) {

                            // A null status, or one whose getIsPaid is not read as false, goes to
                            // the else branch. The flag is checked last, so it is read only for
                            // unpaid users.
                            if (paidStatus != null && !BooleanUtils.valueOrFalse(paidStatus.getIsPaid())
                                    && NoviceWelfareHelper.isFirstDisplay()) {

                                NoviceWelfareFragment
                                        .newInstance("home_new_user")
                                        .postEventWithoutContext();
                                // The flag is cleared after posting, so the next logged-in call
                                // with an unpaid status posts NoviceWelfareEvent instead.
                                NoviceWelfareHelper.markAutoDisplayed();
                            } else {

                                RxBus.post(new NoviceWelfareEvent());
                            }
                        }
                    }, new IgnoreThrowableAction()));
        } else {

            // The logged-out path shows the page without checking or clearing the first-display
            // flag.
            NoviceWelfareFragment
                    .newInstance("home_new_user")
                    .postEventWithoutContext();
        }
    }

    private static boolean isFirstDisplay() {

        return SharedPrefs.getInstance().getBoolean("is_first_auto_display_novice_area_page", true);
    }

    private static void clearFirstDisplayFlag() {

        SharedPrefs.getInstance().putBoolean("is_first_auto_display_novice_area_page", false);
    }

    private static Observable<PaidStatus> fetchNoviceStatus() {

        // Called only from the logged-in branch of showNoviceWelfare, which is where getAccount
        // supplies the user id.
        Integer userId = AccountManager.getInstance().getAccount().getUserId();
        return CouponApiClient.getInstance().createService(CouponAccountService.class)
                .getIsPaid(userId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }
}
