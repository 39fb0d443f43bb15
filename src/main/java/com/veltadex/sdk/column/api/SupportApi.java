/*
 * Declares Retrofit calls on the same likings paths as PostApi: listing likers, adding a like and
 * removing it. Their results decode into support-named result types. The target type and id select
 * the target, and the Authorization header carries the caller's credential.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.Author;
import com.veltadex.sdk.column.model.CancelSupportResult;
import com.veltadex.sdk.column.model.SupportRequest;
import com.veltadex.sdk.column.model.SupportResult;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface SupportApi {

    /**
     * Returns the same Author list as PostApi.getList. The ints offset and limit are always sent,
     * while a null orderBy or order is left out of the query.
     */
    @GET("likings/{target_type}/{target_id}/likers")
    Observable<List<Author>> getSupporters(@Header("Authorization") String authorization,
                                           @Path("target_type") String targetType, @Path("target_id") String targetId,
                                           @Query("order_by") String orderBy, @Query("order") String order,
                                           @Query("offset") int offset, @Query("limit") int limit);

    /**
     * The target goes in the SupportRequest body here, not in the path.
     */
    @POST("likings")
    Observable<SupportResult> postSupport(@Header("Authorization") String authorization, @Body SupportRequest request);

    /**
     * Both path segments must be non-null, or Retrofit fails the call.
     */
    @DELETE("likings/{target_type}/{target_id}")
    Observable<CancelSupportResult> deleteSupport(@Header("Authorization") String authorization,
                                                  @Path("target_type") String targetType,
                                                  @Path("target_id") String targetId);
}
