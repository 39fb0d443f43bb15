package com.veltadex.api.column.service;

import com.veltadex.api.column.model.Lesson;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LessonApi {

    @GET("lesson/{lessonId}")
    rx.Observable<Lesson> getLesson(@Header("Authorization") String authorization, @Path("lessonId") String lessonId, @Query("param2") String param2);

    @GET("replies/{lessonId}")
    rx.Observable<Long> getReplies(@Header("Authorization") String authorization, @Path("lessonId") String lessonId, @Query("param2") String param2, @Query("param3") String param3, @Query("offset") Integer offset, @Query("param5") Integer param5);
}
