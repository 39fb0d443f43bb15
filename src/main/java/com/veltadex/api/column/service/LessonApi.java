/*
 * Lesson lookups: getLesson reads lessons/{lessonId} with an optional fields filter, and
 * getReplies reads replies/{lessonId} with paging parameters.
 */
package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Lesson;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LessonApi {

    @GET("lessons/{lessonId}")
    rx.Observable<Lesson> getLesson(@Header("Authorization") String authorization, @Path("lessonId") String lessonId, @Query("fields") String fields);

    /**
     * The body is parsed as a single Long, so the response must be a bare JSON number.
     */
    @GET("replies/{lessonId}")
    rx.Observable<Long> getReplies(@Header("Authorization") String authorization, @Path("lessonId") String lessonId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
