/*
 * Column administration calls: adding and removing assistants, creating a goal under a column and
 * fetching one by its own id under goals/, a bodiless POST to a column's free path, and listing
 * the caller's own columns with optional paging.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.AccountRole;
import com.veltadex.a.o.model.ColumnEnrollment;
import com.veltadex.a.o.model.ContentBody;
import com.veltadex.a.o.model.Course2;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.OkResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * removeAssistant fills two path segments, so removeAssistant(token, "9", "12") sends DELETE
 * columns/9/assistants/12. Path values are URL-encoded, so a slash inside an id cannot add a
 * segment.
 */
public interface ColumnAssistantApi {

    /**
     * 添加助手
     */
    @POST("columns/{id}/assistants")
    Observable<OkResult> addAssistant(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body AccountRole request
    );


    /**
     * 创建小目标
     */
    @POST("columns/{id}/goals")
    Observable<ColumnEnrollment> createGoal(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body ContentBody request
    );


    /**
     * Carries no body; only the token and the column id in the path reach the server.
     */
    @POST("columns/{id}/free")
    Observable<OkResult> freeColumn(
        @Header("Authorization") String token,
        @Path("id") String id
    );

    /**
     * 获取小目标
     */
    @GET("goals/{id}")
    Observable<ColumnEnrollment> getGoal(
        @Header("Authorization") String token,
        @Path("id") String id
    );


    /**
     * 移除助手
     */
    @DELETE("columns/{id}/assistants/{account_id}")
    Observable<EmptyResponse> removeAssistant(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Path("account_id") String accountId
    );


    /**
     * 查询本人专栏
     */
    @GET("self/columns")
    Observable<List<Course2>> listSelfColumns(
        @Header("Authorization") String token,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );

}
