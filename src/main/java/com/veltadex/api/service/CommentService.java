/*
 * Retrofit endpoints for lecture comments and comment replies, each returning an RxJava 1
 * Observable that performs the HTTP call on subscription. Every method passes auth unchanged as
 * the Authorization header, and null Integer paging values are left out of the query string.
 */
package com.veltadex.api.service;

import com.veltadex.api.model2.Comment;
import com.veltadex.api.model2.ReplyRequest;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CommentService {

    @POST("lectures/{id}/comments")
    Observable<Comment> createLectureComment(@Header("Authorization") String auth,
                                      @Path("id") String lectureId,
                                      @Body ReplyRequest body);

    /**
     * Returns one Comment, not a list, for comments/{id}/replies; the lectureId argument fills
     * that {id}.
     */
    @GET("comments/{id}/replies")
    Observable<Comment> listCommentReplies(@Header("Authorization") String auth,
                                    @Path("id") String lectureId,
                                    @Query("page") Integer page,
                                    @Query("per_page") Integer perPage,
                                    @Query("offset") Integer offset,
                                    @Query("limit") Integer limit);

    /**
     * Example: (auth, "9", 2, 20, null, null) sends GET lectures/9/comments?page=2&per_page=20.
     */
    @GET("lectures/{id}/comments")
    Observable<List<Comment>> listLectureComments(@Header("Authorization") String auth,
                                           @Path("id") String lectureId,
                                           @Query("page") Integer page,
                                           @Query("per_page") Integer perPage,
                                           @Query("offset") Integer offset,
                                           @Query("limit") Integer limit);

}
