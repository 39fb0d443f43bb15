/*
 * Retrofit endpoint that fetches a class by id as a Course2, sending an Authorization header and
 * an include query string passed through as given.
 */
package com.veltadex.api.smallclass.service;

import com.veltadex.api.model.Course2;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ColumnService {

    @GET("classes/{class_id}")
    Observable<Course2> getColumn(@Header("Authorization") String authorization, @Path("class_id") String classId, @Query("include") String include);
}
