/*
 * Loads a column's detail and, for a signed-in user, the coupons that apply to its prices, and
 * folds both into one ColumnCouponInfo. loadColumnDetail issues the column request on the io
 * scheduler. loadColumnWithCoupons flatMaps that result into a coupon request, also on io, whose
 * response headers decide the new-coupon flag. loadColumnCouponInfo returns the same chain.
 * Network errors are not caught in these chains, so they reach the subscriber as onError.
 */
package com.veltadex.fanta.feature.column.model.loader;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.api.network.ApiClient;
import com.veltadex.api.network.model.Course;
import com.veltadex.api.network.model.PriceOption;
import com.veltadex.api.network.service.ColumnService;
import com.veltadex.fanta.common.model.collection.ListUtils;
import com.veltadex.fanta.feature.column.model.ColumnCouponInfo;
import com.veltadex.fanta.feature.column.subfeature.subscribecolumnbottombar.model.helper.ColumnItemChecks;
import com.veltadex.fanta.feature.common.storage.AccountManager;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class ColumnCouponLoader {

    public static Observable<ColumnCouponInfo> loadColumnWithCoupons(@NonNull final String columnId) {
        return loadColumnDetail(columnId)
                .flatMap(new Func1<Course, Observable<ColumnCouponInfo>>() {

                    @Override
                    public Observable<ColumnCouponInfo> call(final Course columnDetail) {
                        // Signed-out users skip the coupon call, and so does a null detail, for
                        // instance from an empty column id. Both get an info with a null coupon
                        // list and the flag false.
                        if (AccountManager.getInstance().isLoggedIn() &&
                                columnDetail != null) {
                            final List<Integer> prices = new ArrayList<Integer>();
                            // A column with a benefit and renewal packages sends one price per
                            // non-null package, e.g. packages at 99 and 199 give [99, 199].
                            // Otherwise the list holds the column's single actual price.
                            if (ColumnItemChecks.hasBenefit(columnDetail) &&
                                    !ListUtils.isEmpty(columnDetail.getRenewalPackages())) {
                                for (final PriceOption option : columnDetail.getRenewalPackages()) {
                                    if (option != null) {
                                        prices.add(option.getActualPrice());
                                    }
                                }
                            } else {
                                prices.add(columnDetail.getActualPrice());
                            }
                            return CouponApiClient.getInstance()
                                    .createService(CouponService.class)
                                    .getAvailableCouponsResponse(null, "column", columnId, prices)
                                    .subscribeOn(Schedulers.io())
                                    .map(new Func1<Response<List<UserCoupon>>, ColumnCouponInfo>() {

                                        @Override
                                        public ColumnCouponInfo call(final Response<List<UserCoupon>> response) {

                                            if (response.isSuccessful()) {
                                                int newCoupons = 0;
                                                try {
                                                    final String newCouponsStr =
                                                            response.headers().get("new-coupons");
                                                    // A missing header makes get return null, and
                                                    // parseInt then throws; the catch below turns that
                                                    // into zero. Only a positive count such as "2" sets
                                                    // enableGettingCoupon, while "0" leaves it false.
                                                    newCoupons = Integer.parseInt(newCouponsStr);
                                                } catch (final Exception e) {
                                                    // a missing or malformed header means no new coupons
                                                }
                                                return new ColumnCouponInfo(columnDetail, response.body(), newCoupons > 0);
                                            } else {
                                                // A non-successful response still emits an info
                                                // carrying the column detail, just without coupons.
                                                return new ColumnCouponInfo(columnDetail, null, false);
                                            }
                                        }
                                    });

                        } else {
                            return Observable.just(new ColumnCouponInfo(columnDetail, null, false));
                        }
                    }
                });
    }

    public static Observable<Course> loadColumnDetail(final String columnId) {
        // An empty or null id emits a single null Course instead of calling the API. The flatMap
        // above treats that like a signed-out user.
        if (!TextUtils.isEmpty(columnId)) {
            return ApiClient.getInstance().create(ColumnService.class)
                    .getColumn(null, columnId, null, null)
                    .subscribeOn(Schedulers.io());
        } else {
            return Observable.just((Course) null);
        }
    }

    public static Observable<ColumnCouponInfo> loadColumnCouponInfo(@NonNull final String columnId) {
        return loadColumnWithCoupons(columnId);
    }
}
