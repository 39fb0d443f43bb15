/*
 * Role changes on one id: setRole PUTs a RoleRequest that carries the role and user id, and
 * cancelRole DELETEs with the user id as a query key. getPostReply reads post_reply/{postId} as an
 * Exercise.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.CancelRoleResult;
import com.veltadex.api.column.model.Exercise;
import com.veltadex.api.column.model.RoleRequest;
import com.veltadex.api.column.model.SetRoleResult;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RoleService {

    @GET("post_reply/{postId}")
    rx.Observable<Exercise> getPostReply(@Header("Authorization") String authorization, @Path("postId") String postId, @Query("fields") String fields);

    @PUT("role/{id}")
    rx.Observable<SetRoleResult> setRole(@Header("Authorization") String authorization, @Path("id") String id, @Body RoleRequest roleRequest);

    @DELETE("role/{id}")
    rx.Observable<CancelRoleResult> cancelRole(@Header("Authorization") String authorization, @Path("id") String id, @Query("user_id") String userId);
}
