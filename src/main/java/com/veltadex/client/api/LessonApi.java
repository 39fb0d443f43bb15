/*
 * Fetches lesson details and posts replies to a lesson, both keyed by the lesson id in the path
 * and sent with the token header.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.ColumnArticle;
import com.veltadex.a.o.model.Reply;
import com.veltadex.a.o.model.ReplyBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * getLesson drops key from the URL when it is null; a non-null key is appended as ?key= with its
 * value URL-encoded.
 */
public interface LessonApi {

    /**
     * 评论课程
     */
    @POST("lessons/{id}/replies")
    Observable<Reply> createLessonReply(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body ReplyBody request
    );


    /**
     * 课程详情
     */
    @GET("lessons/{id}")
    Observable<ColumnArticle> getLesson(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("key") String key
    );

}
