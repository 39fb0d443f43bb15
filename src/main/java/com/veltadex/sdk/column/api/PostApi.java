/*
 * Declares Retrofit calls that add, remove and list likes on a target named by a type and an id.
 * Each call sends the caller's Authorization value. Adding carries the target in a JSON body,
 * while removing and listing put it in the path.
 */
package com.veltadex.sdk.column.api;

import com.veltadex.sdk.column.model.ActionResult;
import com.veltadex.sdk.column.model.Author;
import com.veltadex.sdk.column.model.CancelResult;
import com.veltadex.sdk.column.model.PraiseRequest;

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

public interface PostApi {

    /**
     * A null request makes Retrofit fail the call instead of sending an empty body.
     */
    @POST("likings")
    Observable<ActionResult> postPraise(@Header("Authorization") String authorization, @Body PraiseRequest request);

    /**
     * Only the path pair selects the like to remove, so it must match the target_type and
     * target_id sent when adding.
     */
    @DELETE("likings/{target_type}/{target_id}")
    Observable<CancelResult> deletePraise(@Header("Authorization") String authorization,
                                          @Path("target_type") String targetType, @Path("target_id") String targetId);

    /**
     * offset and limit are primitive ints, so both are always sent, 0 included.
     */
    @GET("likings/{target_type}/{target_id}/likers")
    Observable<List<Author>> getList(@Header("Authorization") String authorization,
                                     @Path("target_type") String targetType, @Path("target_id") String targetId,
                                     @Query("order_by") String orderBy, @Query("order") String order,
                                     @Query("offset") int offset, @Query("limit") int limit);
}
