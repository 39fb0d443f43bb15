package com.veltadex.api.comment.service;

import com.veltadex.api.comment.model.Reply;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LessonCommentService {

    @GET("lesson_comment/{commentId}")
    rx.Observable<Reply> getLessonComment(@Header("Authorization") String authorization, @Path("commentId") String commentId, @Query("param2") String param2, @Query("param3") String param3, @Query("param4") String param4, @Query("param5") String param5);
}
