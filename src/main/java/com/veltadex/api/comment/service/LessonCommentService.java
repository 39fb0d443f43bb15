/*
 * GETs lesson_comment/{commentId} with optional paging keys, omitting null ones, and emits one
 * Reply object rather than a list.
 */
package com.veltadex.api.comment.service;

import com.veltadex.api.comment.model.Reply;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface LessonCommentService {

    @GET("lesson_comment/{commentId}")
    rx.Observable<Reply> getLessonComment(@Header("Authorization") String authorization, @Path("commentId") String commentId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
}
