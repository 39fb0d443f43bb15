/*
 * Retrofit interface listing a lesson's comments as LessonComment objects. It exposes only the
 * body, so a non-2xx reply arrives as the Observable's error rather than as a Response.
 */
package com.veltadex.openapi.fantaclassv1.api;

import com.veltadex.openapi.fantaclassv1.model.LessonComment;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;
import rx.Observable;

public interface LessonCommentApi {

    @GET("lessons/{lesson_id}/comments")
    Observable<List<LessonComment>> getLessonComments(@Header("Authorization") String authorization,
            @Path("lesson_id") String lessonId,
            @Query("order") String order,
            @Query("page") Integer page,
            @Query("per_page") Integer perPage,
            @Query("offset") Integer offset,
            @Query("limit") Integer limit);
}
