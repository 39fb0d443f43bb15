/*
 * Fetches one record from columns/{classId}, parsed as Course2, with a fields query parameter and
 * the Authorization header.
 */
package com.veltadex.api.classes.service;

import com.veltadex.api.model.Course2;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ColumnService {

    @GET("columns/{classId}")
    rx.Observable<Course2> getColumn(@Header("Authorization") String authorization, @Path("classId") String classId, @Query("fields") String fields);
}
