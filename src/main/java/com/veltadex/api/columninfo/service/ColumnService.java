/*
 * Fetches columns/{columnId} with optional fields and scene_id query keys and parses the body into
 * a ColumnDetail from a different package than the one ColumnApi uses.
 */
package com.veltadex.api.columninfo.service;

import com.veltadex.mentor.fantasub.model.ColumnDetail;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnService {

    @GET("columns/{columnId}")
    rx.Observable<ColumnDetail> getColumn(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("fields") String fields, @Query("scene_id") String sceneId);
}
