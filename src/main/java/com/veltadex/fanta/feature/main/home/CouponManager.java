package com.veltadex.fanta.feature.main.home;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.CouponUnreadCount;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.common.DebugLog;
import com.veltadex.fanta.common.model.collection.IntUtils;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.common.view.activity.GKActivity;
import com.veltadex.fanta.feature.common.CatchThrowableAction;
import com.veltadex.fanta.feature.common.IgnoreThrowableAction;
import com.veltadex.fanta.feature.common.bus.RxBus;
import com.veltadex.fanta.feature.common.event.CouponConfig;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coupon.data.placeholder.CouponPlaceholder;
import com.veltadex.fanta.feature.main.event.NoviceBannerEvent;
import com.veltadex.fanta.feature.main.navigation.RedDotHelper;
import com.veltadex.fanta.feature.main.view.dialogfragment.ReceiveCouponDialogFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * Singleton that answers CouponConfig events with either a coupon dialog or a NoviceBannerEvent,
 * and keeps the coupons red dot in step with the unread count. The activity is held weakly.
 */
public final class CouponManager {

    private static final String TAG = "b";

    private WeakReference<GKActivity> activityRef;

    static String getTag() {

        return TAG;
    }

    private static final class CouponManagerHolder {
        private static final CouponManager instance = new CouponManager();
    }

    private CouponManager() {

    }

    public static CouponManager getInstance() {

        return CouponManagerHolder.instance;
    }

    /**
     * Each call replaces the held activity and adds another CouponConfig subscription bound to
     * that activity.
     */
    public void attach(@NonNull GKActivity activity) {

        activityRef = new WeakReference<>(activity);
        subscribeEvents();
    }

    private void subscribeEvents() {

        GKActivity activity = getActivity();
        if (activity == null) {

            return;
        }

        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(CouponConfig.class))
                .subscribe(new CatchThrowableAction<CouponConfig>() {

                    @Override
                    public void accept(CouponConfig couponConfig) {

                        handleNoviceStatus(couponConfig);
                    }
                }, new IgnoreThrowableAction()));
        // The coupon list posts this once it has cleared the unread coupons.
        activity.addSubscription(activity.bindUntilDestroy(RxBus.toObservable(CouponPlaceholder.class))
                .subscribe(new CatchThrowableAction<CouponPlaceholder>() {

                    @Override
                    public void accept(CouponPlaceholder couponPlaceholder) {

                        updateCouponTab(false);
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * With showDetail set, coupons are requested from the "novice_banner" source; otherwise the
     * source is null. Listeners get a NoviceBannerEvent in every case except when the dialog is
     * shown.
     */
    private void handleNoviceStatus(@NonNull final CouponConfig couponConfig) {

        GKActivity activity = getActivity();
        if (activity == null) {

            return;
        }

        activity.addSubscription(activity.bindUntilDestroy(fetchCoupons(couponConfig.isShowDetail() ? "novice_banner": null)
                .doOnError(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {

                        onError((Throwable) o);
                    }

                    // Receives the stream's Throwable, logs its message and posts the banner event
                    // before IgnoreThrowableAction sees the error.
                    private void onError(Throwable throwable) {

                        DebugLog.debugTag(CouponManager.getTag(), throwable.getMessage());

                        RxBus.post(new NoviceBannerEvent(couponConfig.isDismissable()));
                    }
                }))
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {

                        onCoupons((List<UserCoupon>) o);
                    }

                    private void onCoupons(List<UserCoupon> coupons) {

                        // A null list (logged out) or an empty list falls back to the banner
                        // event.
                        if (!ListUtils.isEmpty(coupons)) {

                            showCouponDialog(couponConfig.isShowDetail(), couponConfig.getTitle(), coupons, couponConfig.isShowButton());
                        } else {

                            RxBus.post(new NoviceBannerEvent(couponConfig.isDismissable()));
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * When logged out, this emits a single null instead of an empty list and makes no request, so
     * consumers must handle null.
     */
    private Observable<List<UserCoupon>> fetchCoupons(final String couponSource) {

        if (!AccountManager.getInstance().isLoggedIn()) {

            return Observable.just((List<UserCoupon>) null);
        }

        return CouponApiClient.getInstance().createService(CouponService.class)
                .getCoupons(null, couponSource, null, null, null, null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * redDot is passed straight through to markUnread. A null result (logged out) leaves the dot
     * unchanged.
     */
    public void updateCouponTab(final boolean redDot) {

        GKActivity activity = getActivity();
        if (activity == null) {

            return;
        }

        activity.addSubscription(activity.bindUntilDestroy(fetchUserCoupons())
                .subscribe(new rx.functions.Action1() {

                    @Override
                    public void call(Object o) {

                        onUnreadCount((CouponUnreadCount) o);
                    }

                    private void onUnreadCount(CouponUnreadCount couponUnreadCount) {

                        if (null == couponUnreadCount) {

                            return;
                        }

                        // A null new-coupon count is treated as zero and clears the dot.
                        if (IntUtils.valueOrZero(couponUnreadCount.getNewCouponsCount()) > 0) {

                            RedDotHelper.getInstance().markUnread("coupons", redDot);
                        } else {

                            RedDotHelper.getInstance().markRead("coupons");
                        }
                    }
                }, new IgnoreThrowableAction()));
    }

    /**
     * When logged out, this emits null and makes no request.
     */
    private static Observable<CouponUnreadCount> fetchUserCoupons() {

        if (!AccountManager.getInstance().isLoggedIn()) {

            return Observable.just((CouponUnreadCount) null);
        }

        return CouponApiClient.getInstance().createService(CouponService.class)
                .getUnreadCount(null)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Any dialog already under the "CouponDialogFragment" tag is removed in the same transaction,
     * so at most one coupon dialog stays attached. Once isStateSaved2() is true nothing is
     * committed, not even the removal, because committing after the state is saved throws
     * IllegalStateException.
     */
    private void showCouponDialog(final boolean showDetail, String couponTitle, @NonNull List<UserCoupon> couponList, final boolean showButton) {

        GKActivity activity = getActivity();
        if (activity == null) {

            return;
        }

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("CouponDialogFragment");
        if (prev != null) {
            transaction.remove(prev);
        }
        if (!activity.isStateSaved2()) {
            // The cast needs couponList to be an actual ArrayList; any other List implementation
            // throws ClassCastException.
            ReceiveCouponDialogFragment.newInstance(showDetail, couponTitle, (ArrayList<UserCoupon>) couponList, showButton).show(transaction, "CouponDialogFragment");
        }
    }

    private GKActivity getActivity() {

        return null != activityRef ? activityRef.get() : null;
    }
}
