/*
 * Declares Retrofit GET endpoints for column data, each returning an RxJava Observable and taking
 * the Authorization header value per call. listColumnAssistants already fixes
 * role=assistant&role=guest in its path; a non-null role argument adds one more role parameter,
 * and a null one adds nothing. getColumnWithResponse wraps the Course in retrofit2.Response so
 * callers can read the status code and headers, while the other three column methods emit only the
 * parsed body.
 */
package com.veltadex.api.network.service;

import com.veltadex.api.network.model.ColumnMember;
import com.veltadex.api.network.model.Course;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 专栏管理的接口
 */
public interface ColumnService {

    /**
     * 返回专栏的团队角色成员列表
     */
    @GET("columns/{id}/assistants?role=assistant&role=guest")
    Observable<List<ColumnMember>> listColumnAssistants(@Header("Authorization") String token,
                                             @Path("id") String columnId,
                                             @Query("role") String role,
                                             @Query("page") Integer page,
                                             @Query("per_page") Integer perPage,
                                             @Query("offset") Integer offset,
                                             @Query("limit") Integer limit);

    /**
     * 获取指定专栏（带完整响应）
     */
    @GET("columns/{id}")
    Observable<Response<Course>> getColumnWithResponse(@Header("Authorization") String token,
                                                 @Path("id") String columnId,
                                                 @Query("promotion_id") String promotionId,
                                                 @Query("client") String client);

    /**
     * 获取指定专栏
     */
    @GET("columns/{id}")
    Observable<Course> getColumn(@Header("Authorization") String token,
                             @Path("id") String columnId,
                             @Query("promotion_id") String promotionId,
                             @Query("client") String client);

    /**
     * Sends the same request as getColumn, to the same path with the same queries, and parses the
     * body into the same Course type.
     */
    @GET("columns/{id}")
    Observable<Course> getColumnDetail(@Header("Authorization") String token,
                             @Path("id") String columnId,
                             @Query("promotion_id") String promotionId,
                             @Query("client") String client);

    /**
     * Identical in request and result type to getColumn and getColumnDetail.
     */
    @GET("columns/{id}")
    Observable<Course> getCourseDetail(@Header("Authorization") String token,
                             @Path("id") String columnId,
                             @Query("promotion_id") String promotionId,
                             @Query("client") String client);
}
