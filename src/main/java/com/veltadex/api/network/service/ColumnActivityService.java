/*
 * Declares Retrofit GET endpoints for the activities of one column; ApiClient.create builds the
 * implementation against the stored base URL, and relative paths such as columns/{id}/activities
 * resolve under it. Every call takes the Authorization header value from the caller and returns an
 * RxJava Observable; no request is sent until something subscribes. Retrofit leaves out any @Query
 * argument passed as null, so callers can send either page and per_page or offset and limit. The
 * responses are parsed into FeedItem, Activity2 or CommunityActivity lists.
 */
package com.veltadex.api.network.service;

import com.veltadex.api.network.model.Activity2;
import com.veltadex.api.network.model.CommunityActivity;
import com.veltadex.api.network.model.FeedItem;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 专栏活动相关的接口
 */
public interface ColumnActivityService {

    /**
     * 返回指定专栏下的活动
     */
    @GET("columns/{id}/activities")
    Observable<List<FeedItem>> listColumnActivities(@Header("Authorization") String token,
                                           @Path("id") String columnId,
                                           @Query("page") Integer page,
                                           @Query("per_page") Integer perPage,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit);

    /**
     * 搜索指定专栏下的活动
     */
    @GET("columns/{id}/search_activities")
    Observable<List<Activity2>> searchColumnActivities(@Header("Authorization") String token,
                                            @Path("id") String columnId,
                                            @Query("kw") String keyword,
                                            @Query("offset") Integer offset,
                                            @Query("limit") Integer limit,
                                            @Query("page") Integer page,
                                            @Query("per_page") Integer perPage);

    /**
     * 返回指定专栏下的社群活动
     */
    @GET("columns/{id}/community_activities")
    Observable<List<CommunityActivity>> listCommunityActivities(@Header("Authorization") String token,
                                                 @Path("id") String columnId,
                                                 @Query("page") Integer page,
                                                 @Query("per_page") Integer perPage,
                                                 @Query("offset") Integer offset,
                                                 @Query("limit") Integer limit);

    /**
     * Same path as searchColumnActivities, but it filters by category and start_date_time and
     * pages only with page and per_page. Both map the body to List<Activity2>; any argument left
     * null is dropped from the URL.
     */
    @GET("columns/{id}/search_activities")
    Observable<List<Activity2>> searchActivities(@Header("Authorization") String token,
                                            @Path("id") String columnId,
                                            @Query("kw") String keyword,
                                            @Query("category") String category,
                                            @Query("start_date_time") String startDateTime,
                                            @Query("page") Integer page,
                                            @Query("per_page") Integer perPage);
}
