/*
 * Fetches one exercise by id with the caller's token and decodes the reply as a CourseLesson.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.CourseLesson;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;

import rx.Observable;

public interface ExerciseApi {

    /**
     * 获取题目
     */
    @GET("exercises/{id}")
    Observable<CourseLesson> getExercise(
        @Header("Authorization") String token,
        @Path("id") String id
    );

}
