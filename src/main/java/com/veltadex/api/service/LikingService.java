/*
 * Retrofit endpoints to add, remove and list likes on any target, with the target named by a type
 * and an id.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.Account;
import com.veltadex.api.model2.EmptyResponse;
import com.veltadex.api.model2.OkResponse;
import com.veltadex.api.model2.TargetRef;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface LikingService {

    /**
     * Creation posts the TargetRef to the single path liking, while removal and listing put the
     * target in the path itself.
     */
    @POST("liking")
    Observable<OkResponse> createLiking(@Header("Authorization") String auth,
                                 @Body TargetRef body);

    @DELETE("{target_type}/{target_id}/likings")
    Observable<EmptyResponse> deleteLiking(@Header("Authorization") String auth,
                                    @Path("target_type") String targetType,
                                    @Path("target_id") String targetId);

    /**
     * Path values are URL-encoded, so a slash inside targetType becomes %2F rather than a new
     * segment. E.g. (auth, "lectures", "42", 1, 20, null, null) sends GET
     * lectures/42/likings?page=1&per_page=20.
     */
    @GET("{target_type}/{target_id}/likings")
    Observable<List<Account>> listLikings(@Header("Authorization") String auth,
                                   @Path("target_type") String targetType,
                                   @Path("target_id") String targetId,
                                   @Query("page") Integer page,
                                   @Query("per_page") Integer perPage,
                                   @Query("offset") Integer offset,
                                   @Query("limit") Integer limit);

}
