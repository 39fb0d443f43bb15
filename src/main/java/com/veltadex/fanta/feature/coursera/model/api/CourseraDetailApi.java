/*
 * Loads a course and, for a logged-in user, the coupons usable on it, then combines both into a
 * CourseraDetail. getCourse runs the course request on the io scheduler. getCourseraDetail chains
 * the coupon request after it with flatMap, so the coupon call starts only once the course arrives
 * and is priced with that course. No error handling is added here, so a failing request reaches
 * the subscriber's onError.
 */
package com.veltadex.fanta.feature.coursera.model.api;

import android.support.annotation.NonNull;

import com.veltadex.api.ApiClient;
import com.veltadex.api.model2.Course;
import com.veltadex.api.service.CourseService;
import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.coursera.model.CourseraDetail;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public final class CourseraDetailApi {

    /**
     * Passes null for the first and third arguments of CourseService.getCourse and subscribes on
     * the io scheduler.
     */
    public static Observable<Course> getCourse(@NonNull String courseId) {
        return ApiClient.getInstance()
                .create(CourseService.class)
                .getCourse(null, courseId, null)
                .subscribeOn(Schedulers.io());
    }

    public static Observable<CourseraDetail> getCourseraDetail(@NonNull final String courseId) {
        return getCourse(courseId).flatMap(new Func1<Course, Observable<CourseraDetail>>() {
            @Override
            public Observable<CourseraDetail> call(final Course course) {
                // A guest user or a null course skips the coupon call and yields a detail with no
                // coupons and a false flag.
                if (AccountManager.getInstance().isLoggedIn() && course != null) {
                    // The coupon query takes a list of amounts; here it holds only this course's
                    // price.
                    List<Integer> amounts = new ArrayList<>();
                    amounts.add(course.getPrice());
                    return CouponApiClient.getInstance()
                            .createService(CouponService.class)
                            .getAvailableCouponsResponse(null, "course", courseId, amounts)
                            .subscribeOn(Schedulers.io())
                            .map(new Func1<Response<List<UserCoupon>>, CourseraDetail>() {
                                @Override
                                public CourseraDetail call(Response<List<UserCoupon>> response) {
                                    // An unsuccessful HTTP response still yields a detail with the
                                    // course, just with null coupons and a false flag.
                                    if (response.isSuccessful()) {
                                        int newCoupons = 0;
                                        try {
                                            // The new-coupons header decides the flag: "2" parses
                                            // to 2 and gives true, while "0" gives false. A
                                            // missing header passes null to parseInt, which
                                            // throws.
                                            newCoupons = Integer.parseInt(response.headers().get("new-coupons"));
                                        } catch (Exception exception) {
                                            // header missing or not a number: no new coupons
                                        }
                                        return new CourseraDetail(course, response.body(), newCoupons > 0);
                                    } else {
                                        return new CourseraDetail(course, null, false);
                                    }
                                }
                            });
                } else {
                    return Observable.just(new CourseraDetail(course, null, false));
                }
            }
        });
    }
}
