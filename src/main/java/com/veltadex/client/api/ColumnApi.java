/*
 * Lists per-column feeds as Retrofit calls: courses, activities filtered by a type string, and
 * sample activities, each paged by the same four optional query parameters. Only listActivities
 * wraps its list in a Response, so callers can read the status and headers. With that wrapper,
 * non-2xx replies reach onNext rather than onError.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.Activity2;
import com.veltadex.a.o.model.FeedAction;
import com.veltadex.a.o.model.FeedActivity;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Query parameters left null are dropped, so listActivities(token, "3", null, 1, 10, null, null)
 * requests columns/3/activities?page=1&per_page=10.
 */
public interface ColumnApi {

    /**
     * 获取专栏课程
     */
    @GET("columns/{id}/courses")
    Observable<List<FeedAction>> listCourses(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 获取全部专栏动态
     */
    @GET("columns/{id}/activities")
    Observable<Response<List<FeedActivity>>> listActivities(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("activity_filter") String activityFilter,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 获取示例动态列表
     */
    @GET("columns/{id}/sample_activities")
    Observable<List<Activity2>> listSampleActivities(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );

    /**
     * Issues the same GET as listSampleActivities, with the same parameters and result type, so
     * either name yields an identical request.
     */
    @GET("columns/{id}/sample_activities")
    Observable<List<Activity2>> getColumnActivities(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );

}
