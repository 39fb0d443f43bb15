/*
 * Support actions on a typed target: listing its supporters page by page, adding support with a
 * SupportRequest body, and removing it with a DELETE whose path is built from the same type and
 * id. postSupport emits a SupportResult and deleteSupport emits a CancelSupportResult.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Author;
import com.veltadex.api.column.model.CancelSupportResult;
import com.veltadex.api.column.model.SupportRequest;
import com.veltadex.api.column.model.SupportResult;
import java.util.List;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SupportApi {

    /**
     * Path values are URL-encoded, so an id that contains a slash becomes %2F rather than a new
     * path segment.
     */
    @GET("{target_type}s/{target_id}/supporters")
    rx.Observable<List<Author>> getSupporters(@Header("Authorization") String authorization, @Path("target_type") String targetType, @Path("target_id") String targetId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    @POST("support")
    rx.Observable<SupportResult> postSupport(@Header("Authorization") String authorization, @Body SupportRequest supportRequest);

    @DELETE("{target_type}s/{target_id}/supports")
    rx.Observable<CancelSupportResult> deleteSupport(@Header("Authorization") String authorization, @Path("target_type") String targetType, @Path("target_id") String targetId);
}
