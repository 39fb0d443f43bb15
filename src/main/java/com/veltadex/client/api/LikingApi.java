/*
 * Adds, removes and lists likes on a target. Adding posts a TargetRef body to one fixed path,
 * while removing and listing build the path from the target's type and id.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.Account;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.TargetRef;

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
 * target_type fills a whole path segment, so deleteLiking(token, "posts", "42") sends DELETE
 * posts/42/likings relative to the base URL. listLikings on the same pair adds the optional paging
 * queries and returns a list of Account.
 */
public interface LikingApi {

    /**
     * 喜欢
     */
    @POST("liking")
    Observable<OkResult> createLiking(
        @Header("Authorization") String token,
        @Body TargetRef request
    );


    /**
     * 取消喜欢
     */
    @DELETE("{target_type}/{target_id}/likings")
    Observable<EmptyResponse> deleteLiking(
        @Header("Authorization") String token,
        @Path("target_type") String target_type,
        @Path("target_id") String targetId
    );


    /**
     * 查询喜欢
     */
    @GET("{target_type}/{target_id}/likings")
    Observable<List<Account>> listLikings(
        @Header("Authorization") String token,
        @Path("target_type") String target_type,
        @Path("target_id") String targetId,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );

}
