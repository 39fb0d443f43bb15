/*
 * Retrofit interface fetching one lesson by id; the include query is passed through as given and
 * left out when null.
 */
package com.veltadex.openapi.fantaclassv1.api;

import com.veltadex.openapi.fantaclassv1.model.Lesson;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface LessonApi {

    @GET("lessons/{lesson_id}")
    Observable<Lesson> getLesson(@Header("Authorization") String authorization, @Path("lesson_id") String lessonId, @Query("include") String include);
}
