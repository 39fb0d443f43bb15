/*
 * Retrofit interface for liking, unliking and listing the likers of a target chosen by a type path
 * segment. Two sets of methods share the endpoints. addLiking, listLikings and deleteLiking take
 * the plural type as is, while like, unlike and getLikers append the plural s themselves.
 */
package com.veltadex.api.content.service;

import com.veltadex.api.content.model.Author;
import com.veltadex.api.content.model.OkResult;

import java.util.List;

import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface LikingService {


    /**
     * targetType goes in whole. For example, "comments" with targetId "42" gives POST
     * comments/42/likings, while passing "comment" here would leave out the s.
     */
    @POST("{target_type}/{target_id}/likings")
    Observable<OkResult> addLiking(@Header("Authorization") String oauth_code, @Path("target_id") String targetId,
                              @Path("target_type") String targetType);

    @GET("{target_type}/{target_id}/likings")
    Observable<List<Author>> listLikings(@Header("Authorization") String oauth_code, @Path("target_id") String targetId,
                              @Path("target_type") String targetType, @Query("start_key") String start_key,
                              @Query("limit") Integer limit);

    @DELETE("{target_type}/{target_id}/likings")
    Observable<OkResult> deleteLiking(@Header("Authorization") String oauth_code, @Path("target_id") String targetId,
                                 @Path("target_type") String targetType);

    /**
     * Here the type is singular ("comment", "headline"); the path adds the plural "s".
     */
    @POST("{target_type}s/{target_id}/likings")
    Observable<OkResult> like(@Header("Authorization") String oauth_code, @Path("target_id") String targetId,
                              @Path("target_type") String targetType);

    /**
     * Retrofit URL-encodes path values, so a type containing a slash is sent as %2F rather than
     * splitting the path.
     */
    @DELETE("{target_type}s/{target_id}/likings")
    Observable<OkResult> unlike(@Header("Authorization") String oauth_code, @Path("target_id") String targetId,
                                @Path("target_type") String targetType);

    @GET("{target_type}s/{target_id}/likings")
    Observable<List<Author>> getLikers(@Header("Authorization") String oauth_code, @Path("target_id") String targetId,
                              @Path("target_type") String targetType, @Query("start_key") String start_key,
                              @Query("limit") Integer limit);

}
