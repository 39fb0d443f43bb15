/*
 * Retrofit calls that follow accounts, either several at once through an AccountIdsRequest body or
 * one by path id, unfollow one account with DELETE, and list the caller's followings.
 */
package com.veltadex.api.service5;

import com.veltadex.api.model6.AccountIdsRequest;
import com.veltadex.api.model6.OkResponse;
import com.veltadex.api.model6.UserProfile;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FollowService {

//    follow



    @POST("accounts/follow")
    rx.Observable<OkResponse> followAccount(@Header("Authorization") String authorization, @Body AccountIdsRequest body);

    /**
     * A null id makes Retrofit throw IllegalArgumentException when the request is built, because
     * path parameters cannot be null.
     */
    @DELETE("accounts/{id}/follow")
    rx.Observable<OkResponse> unfollowAccount(@Header("Authorization") String authorization, @Path("id") Integer id);

    @GET("self/followings")
    rx.Observable<List<UserProfile>> listFollowings(@Header("Authorization") String authorization, @Query("limit") Integer limit, @Query("offset") Integer offset, @Query("page") Integer page, @Query("per_page") Integer perPage);

    /**
     * Uses the same path as unfollowAccount; only the HTTP method, POST instead of DELETE, decides
     * follow versus unfollow.
     */
    @POST("accounts/{id}/follow")
    rx.Observable<OkResponse> followAccountById(@Header("Authorization") String authorization, @Path("id") Integer id);

}
