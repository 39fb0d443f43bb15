/*
 * Retrofit declarations for reading and posting replies. Each method sends the caller's token in
 * the Authorization header and returns an RxJava 1 Observable that emits the parsed result.
 */
package com.veltadex.api.column.service;

import com.veltadex.a.o.model.Reply;
import com.veltadex.api.column.model.AnswerItem;
import com.veltadex.api.column.model.AnswerReplyRequest;
import com.veltadex.api.column.model.AnswerReplyResponse;
import java.util.List;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AnswerService {

    /**
     * Wrapped in Response, so the caller sees the status and headers, and under the RxJava call
     * adapter a non-2xx status arrives as a value rather than an error. Query arguments passed as
     * null are left out of the URL.
     */
    @GET("answers/{answerId}/replies")
    rx.Observable<retrofit2.Response<List<Reply>>> getAnswerReplies(@Header("Authorization") String authorization, @Path("answerId") String answerId, @Query("page") Integer page, @Query("size") Integer size, @Query("after_id") Integer afterId, @Query("limit") Integer limit);

    @GET("answers/{columnId}")
    rx.Observable<List<AnswerItem>> getAnswers(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

    /**
     * Posts to the same reply/{id} path template that LessonReplyService uses, but with a
     * different body and response type.
     */
    @POST("reply/{id}")
    rx.Observable<AnswerReplyResponse> postReply(@Header("Authorization") String authorization, @Path("id") String id, @Body AnswerReplyRequest replyRequest);
}
