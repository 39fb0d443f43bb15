/*
 * Fetches exercises/{exerciseId}. A null fields is left out of the query; otherwise it is sent as
 * fields=value.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Exercise;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ExerciseService {

    @GET("exercises/{exerciseId}")
    rx.Observable<Exercise> getExercise(@Header("Authorization") String authorization, @Path("exerciseId") String exerciseId, @Query("fields") String fields);
}
