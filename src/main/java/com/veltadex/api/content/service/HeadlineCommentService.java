/*
 * Retrofit interface for commenting on headlines and replying to comments. Each call returns an
 * RxJava Observable that performs the request when subscribed. The Authorization header is passed
 * on each call; Retrofit leaves it out when null and drops null query values, but throws for a
 * null path id.
 */
package com.veltadex.api.content.service;

import com.veltadex.api.content.model.Comment;
import com.veltadex.api.content.model.CommentDetail;
import com.veltadex.api.content.model.CommentRequest;
import com.veltadex.api.content.model.CommentWithHeadline;
import com.veltadex.api.content.model.Reply;
import com.veltadex.api.content.model.ReplyRequest;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface HeadlineCommentService {


    @POST("headlines/{id}/comments")
    Observable<Comment> postComment(@Header("Authorization") String oauth_code, @Path("id") String id,
                           @Body CommentRequest request);

    /**
     * Pages by start_key and limit, and Retrofit omits either when null.
     */
    @GET("comments/{id}/replies")
    Observable<CommentWithHeadline> listReplies(@Header("Authorization") String oauth_code, @Path("id") String id,
                           @Query("start_key") String start_key, @Query("limit") Integer limit);

    /**
     * Wrapping the result in Response emits non-2xx replies, with their headers and status,
     * instead of failing the stream. listHeadlineComments and getComments hit the same endpoint.
     */
    @GET("headlines/{id}/comments")
    Observable<Response<List<CommentDetail>>> listHeadlineComments(@Header("Authorization") String oauth_code, @Path("id") String id,
                                      @Query("start_key") String start_key, @Query("limit") Integer limit);

    @GET("headlines/{id}/comments")
    Observable<Response<List<CommentDetail>>> getComments(@Header("Authorization") String oauth_code, @Path("id") String id,
                                      @Query("start_key") String start_key, @Query("limit") Integer limit);

    @POST("comments/{id}/replies")
    Observable<Reply> postReply(@Header("Authorization") String oauth_code, @Path("id") String id,
                            @Body ReplyRequest request);

}
