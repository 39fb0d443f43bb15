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

import rx.b.g;
import rx.d_2;

/**
 * @description: 专栏-仓库
 */

public final class ClassRepository {

    /**
     * An empty classId emits null instead of calling the API, so later steps must accept a null
     * detail.
     */
    public static d_2<Course2> loadClassDetail(String classId) {
        return (!TextUtils.isEmpty(classId)) ? ApiClient.getInstance().createService(ColumnService.class)
                .getColumn(null, classId, null).b(rx.f.a_2.c()) : d_2.a((Course2) null);
    }

    /**
     * values holds the prices to check coupons against; loadCouponInfo passes a single entry, the
     * class's actual price.
     */
    private static d_2<Response<List<UserCoupon>>> loadCouponList(@NonNull String classId, @NonNull List<Integer> values) {
        return CouponApiClient.getInstance().createService(CouponService.class)
                .getAvailableCouponsResponse(null, "class", classId, values)
                .b(rx.f.a_2.c());
    }

    /**
     * Emits (coupons, hasNewCoupons). A missing detail, a missing id or a logged-out user yields
     * (null, false) without any network request.
     */
    @NonNull
    public static d_2<Pair<List<UserCoupon>, Boolean>> loadCouponInfo(Course2 classDetail) {
        if (classDetail == null || TextUtils.isEmpty(classDetail.getId()) ||
                !AccountManager.getInstance().isLoggedIn()) {
            return d_2.a(new Pair<List<UserCoupon>, Boolean>(null, false));
        } else {
            List<Integer> values = new ArrayList<>(1);
            values.add(classDetail.getActualPrice());
            return loadCouponList(classDetail.getId(), values)
                    .d(new g<Response<List<UserCoupon>>, Pair<List<UserCoupon>, Boolean>>() {
                        @Override
                        public Pair<List<UserCoupon>, Boolean> a(Response<List<UserCoupon>> response) {
                            if (response.isSuccessful()) {
                                int newCoupons;
                                try {
                                    // A missing or non-numeric new-coupons header counts as zero;
                                    // Integer.parseInt throws on null, and the catch absorbs that
                                    // too.
                                    newCoupons = Integer.parseInt(response.headers().get("new-coupons"));
                                } catch (Exception e) {
                                    newCoupons = 0;
                                }
                                // Only a positive count sets the flag: header "2" gives true,
                                // while "0" or "-1" gives false.
                                return new Pair<>(response.body(), newCoupons > 0);
                            } else {
                                // A non-2xx response is treated like having no coupons rather than
                                // raising an error.
                                return new Pair<>(null, false);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the detail first, then its coupons. If the detail comes back null, loadCouponInfo
     * returns (null, false), so the result carries no coupons and fetching off.
     */
    public static d_2<ClassCouponInfo> loadClassCouponInfo(@NonNull String classId) {
        return loadClassDetail(classId)
                .c(new g<Course2, d_2<ClassCouponInfo>>() {
                    @Override
                    public d_2<ClassCouponInfo> a(final Course2 classDetail) {
                        return loadCouponInfo(classDetail).d(new g<Pair<List<UserCoupon>, Boolean>, ClassCouponInfo>() {
                            @Override
                            public ClassCouponInfo a(Pair<List<UserCoupon>, Boolean> pair) {
                                // classDetail is captured from the outer step so the result pairs
                                // each detail with its own coupon result.
                                return new ClassCouponInfo(classDetail, pair.getFirst(), pair.getSecond());
                            }
                        });
                    }
                });
    }

    public static d_2<ResultResponse> submitAnswer(@NonNull String targetId, @NonNull String targetType) {
        TargetRequest targetRequest = new TargetRequest();
        targetRequest.setTargetId(targetId);
        targetRequest.setTargetType(targetType);
        return ApiClient.getInstance().createService(LikeService.class)
                .createLike(null, targetRequest)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a());
    }

    public static d_2<EmptyResponse> fetchQuestion(@NonNull String targetId, @NonNull String targetType) {
        return ApiClient.getInstance().createService(LikeService.class)
                .deleteLike(null, targetType, targetId)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a());
    }

    /**
     * Both sticky and selected are always sent together, not only the flag that changed.
     */
    public static d_2<Topic> updateClassSettings(String classId, String columnId, boolean sticky, boolean selected) {
        ColumnSelection columnSelection = new ColumnSelection();
        columnSelection.setColumnId(columnId);
        columnSelection.setSticky(sticky);
        columnSelection.setSelected(selected);
        return ApiClient.getInstance().createService(CommentService.class)
                .updateComment(null, classId, columnSelection)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a());
    }

    /**
     * Same request body as updateClassSettings, but sent through ExerciseService instead of
     * CommentService.
     */
    public static d_2<Topic> updateColumnSettings(String classId, String columnId, boolean sticky, boolean selected) {
        ColumnSelection columnSelection = new ColumnSelection();
        columnSelection.setColumnId(columnId);
        columnSelection.setSticky(sticky);
        columnSelection.setSelected(selected);
        return ApiClient.getInstance().createService(ExerciseService.class)
                .updateExerciseReply(null, classId, columnSelection)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a());
    }

    public static d_2<ExerciseComment> loadClassInfo(String classId) {
        return ApiClient.getInstance().createService(ExerciseService.class)
                .getExerciseReply(null, classId)
                .b(rx.f.a_2.c());
    }

    public static d_2<ResultResponse> updateAccountInfo(String targetType, String targetId) {
        TargetBody targetBody = new TargetBody();
        targetBody.setTargetType(targetType);
        targetBody.setTargetId(targetId);
        return ApiClient.getInstance().createService(LessonService.class)
                .createLessonSchedule(null, targetBody)
                .b(rx.f.a_2.c())
                .a(rx.a.b.a_2.a());
    }

}
