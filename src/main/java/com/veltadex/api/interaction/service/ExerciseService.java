/*
 * Retrofit GET of one exercise by id, with the Authorization header supplied by the caller. The
 * optional "include" query is dropped when null.
 */
package com.veltadex.api.interaction.service;

import com.veltadex.api.interaction.model.Exercise;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface ExerciseService {

    @GET("exercises/{id}")
    Observable<Exercise> getExercise(@Header("Authorization") String authorization, @Path("id") String id, @Query("include") String include);
}
