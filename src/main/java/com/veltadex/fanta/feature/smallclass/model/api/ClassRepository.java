/*
 * Static entry points that wrap remote service calls as RxJava 1 Observables for class pages.
 * Every network call is subscribed on the io scheduler. The write calls also deliver their results
 * on the Android main thread, while the loaders leave the observing thread to the caller.
 * loadClassCouponInfo chains the pieces: it loads the class detail, then the coupons for that
 * detail's price, and merges both into a ClassCouponInfo. No state is kept between calls, and
 * services are obtained from the ApiClient or CouponApiClient singleton on each call.
 */
package com.veltadex.fanta.feature.smallclass.model.api;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.veltadex.coupon.api.CouponApiClient;
import com.veltadex.coupon.api.model.UserCoupon;
import com.veltadex.coupon.api.service.CouponService;
import com.veltadex.api.client.v2.ApiClient;
import com.veltadex.api.model.ColumnSelection;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.EmptyResponse;
import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.model.TargetBody;
import com.veltadex.api.model.TargetRequest;
import com.veltadex.api.model.Topic;
import com.veltadex.api.client.v2.service.ColumnService;
import com.veltadex.api.client.v2.service.CommentService;
import com.veltadex.api.client.v2.service.ExerciseService;
import com.veltadex.api.client.v2.service.LessonService;
import com.veltadex.api.client.v2.service.LikeService;
import com.veltadex.fanta.common.model.Pair;
import com.veltadex.fanta.feature.common.storage.AccountManager;
import com.veltadex.fanta.feature.smallclass.model.ClassCouponInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import rx.functions.Func1;
import rx.Observable;

/**
 * @description: 专栏-仓库
 */

public final class ClassRepository {

    /**
     * An empty or null id skips the request and emits a single null, so downstream code such as
     * loadCouponInfo must accept a null detail.
     */
    public static Observable<Course2> loadClassDetail(String classId) {
        return (!TextUtils.isEmpty(classId)) ? ApiClient.getInstance().createService(ColumnService.class)
                .getColumn(null, classId, null).subscribeOn(rx.schedulers.Schedulers.io()) : Observable.just((Course2) null);
    }

    /**
     * Requests coupons of target type "class" for the id and price values. The raw Response is
     * kept so loadCouponInfo can read its headers.
     */
    private static Observable<Response<List<UserCoupon>>> loadCouponList(@NonNull String classId, @NonNull List<Integer> values) {
        return CouponApiClient.getInstance().createService(CouponService.class)
                .getAvailableCouponsResponse(null, "class", classId, values)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    @NonNull
    public static Observable<Pair<List<UserCoupon>, Boolean>> loadCouponInfo(Course2 classDetail) {
        // With no detail, no detail id, or no logged-in account, no request is made and the result
        // is a null list paired with false.
        if (classDetail == null || TextUtils.isEmpty(classDetail.getId()) ||
                !AccountManager.getInstance().isLoggedIn()) {
            return Observable.just(new Pair<List<UserCoupon>, Boolean>(null, false));
        } else {
            List<Integer> values = new ArrayList<>(1);
            values.add(classDetail.getActualPrice());
            return loadCouponList(classDetail.getId(), values)
                    .map(new Func1<Response<List<UserCoupon>>, Pair<List<UserCoupon>, Boolean>>() {
                        @Override
                        public Pair<List<UserCoupon>, Boolean> call(Response<List<UserCoupon>> response) {
                            // A non-success HTTP status maps to a null list paired with false
                            // instead of an error.
                            if (response.isSuccessful()) {
                                int newCoupons;
                                try {
                                    // A missing or non-numeric new-coupons header makes parseInt
                                    // throw, which is caught and read as zero. The flag is true
                                    // only for a positive count; for example, "3" gives true,
                                    // while "0" or no header gives false.
                                    newCoupons = Integer.parseInt(response.headers().get("new-coupons"));
                                } catch (Exception e) {
                                    newCoupons = 0;
                                }
                                return new Pair<>(response.body(), newCoupons > 0);
                            } else {
                                return new Pair<>(null, false);
                            }
                        }
                    });
        }
    }

    /**
     * The coupon request needs the detail's id and price, so it runs inside flatMap only after the
     * detail arrives. With an empty id, the result carries a null detail, a null list and false.
     */
    public static Observable<ClassCouponInfo> loadClassCouponInfo(@NonNull String classId) {
        return loadClassDetail(classId)
                .flatMap(new Func1<Course2, Observable<ClassCouponInfo>>() {
                    @Override
                    public Observable<ClassCouponInfo> call(final Course2 classDetail) {
                        return loadCouponInfo(classDetail).map(new Func1<Pair<List<UserCoupon>, Boolean>, ClassCouponInfo>() {
                            @Override
                            public ClassCouponInfo call(Pair<List<UserCoupon>, Boolean> pair) {
                                return new ClassCouponInfo(classDetail, pair.getFirst(), pair.getSecond());
                            }
                        });
                    }
                });
    }

    /**
     * Sends a create-like request carrying the target id and type to the like service.
     */
    public static Observable<ResultResponse> submitAnswer(@NonNull String targetId, @NonNull String targetType) {
        TargetRequest targetRequest = new TargetRequest();
        targetRequest.setTargetId(targetId);
        targetRequest.setTargetType(targetType);
        return ApiClient.getInstance().createService(LikeService.class)
                .createLike(null, targetRequest)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Sends a delete-like request. The service call takes the type before the id, the reverse of
     * this method's parameter order.
     */
    public static Observable<EmptyResponse> fetchQuestion(@NonNull String targetId, @NonNull String targetType) {
        return ApiClient.getInstance().createService(LikeService.class)
                .deleteLike(null, targetType, targetId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Builds a ColumnSelection from the column id and the two flags, then sends it as an update
     * for classId through the comment service, which emits the updated Topic.
     */
    public static Observable<Topic> updateClassSettings(String classId, String columnId, boolean sticky, boolean selected) {
        ColumnSelection columnSelection = new ColumnSelection();
        columnSelection.setColumnId(columnId);
        columnSelection.setSticky(sticky);
        columnSelection.setSelected(selected);
        return ApiClient.getInstance().createService(CommentService.class)
                .updateComment(null, classId, columnSelection)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Same request body as updateClassSettings, but sent through the exercise service's reply
     * update, so the two methods differ only in the endpoint.
     */
    public static Observable<Topic> updateColumnSettings(String classId, String columnId, boolean sticky, boolean selected) {
        ColumnSelection columnSelection = new ColumnSelection();
        columnSelection.setColumnId(columnId);
        columnSelection.setSticky(sticky);
        columnSelection.setSelected(selected);
        return ApiClient.getInstance().createService(ExerciseService.class)
                .updateExerciseReply(null, classId, columnSelection)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Fetches the exercise reply for the given id; only the request thread is set here.
     */
    public static Observable<ExerciseComment> loadClassInfo(String classId) {
        return ApiClient.getInstance().createService(ExerciseService.class)
                .getExerciseReply(null, classId)
                .subscribeOn(rx.schedulers.Schedulers.io());
    }

    /**
     * Sends a TargetBody with the type and id to the lesson service's schedule-creation call;
     * unlike submitAnswer, the parameters come type first.
     */
    public static Observable<ResultResponse> updateAccountInfo(String targetType, String targetId) {
        TargetBody targetBody = new TargetBody();
        targetBody.setTargetType(targetType);
        targetBody.setTargetId(targetId);
        return ApiClient.getInstance().createService(LessonService.class)
                .createLessonSchedule(null, targetBody)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

}
