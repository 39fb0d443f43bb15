package com.veltadex.api.course.service;

import com.veltadex.api.course.model.Activity2;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 账号关联的活动相关接口
 */
public interface ActivityService {

    /* ------------------------------------------------------------ *
     * GET
     * ------------------------------------------------------------ */
    /**
     * 获取用户的所有活动
     *
     * GET accounts/:id/activities
     *
     * @param order_by  排序方式
     */
    @GET("accounts/{id}/activities")
    Observable<List<Activity2>> listAccountActivities(@Header("Authorization") String token,
                                              @Path("id") Integer id,
                                              @Query("order_by") String order_by,
                                              @Query("page") Integer page,
                                              @Query("per_page") Integer per_page);
}
