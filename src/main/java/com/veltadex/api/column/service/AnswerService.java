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

    @GET("answer_replies/{answerId}")
    rx.Observable<retrofit2.Response<List<Reply>>> getAnswerReplies(@Header("Authorization") String authorization, @Path("answerId") String answerId, @Query("page") Integer page, @Query("size") Integer size, @Query("after_id") Integer afterId, @Query("param5") Integer param5);

    @GET("answers/{columnId}")
    rx.Observable<List<AnswerItem>> getAnswers(@Header("Authorization") String authorization, @Path("columnId") String columnId, @Query("page") Integer page, @Query("page_size") Integer pageSize, @Query("param4") String param4, @Query("param5") String param5);

    @POST("reply/{id}")
    rx.Observable<AnswerReplyResponse> postReply(@Header("Authorization") String authorization, @Path("id") String id, @Body AnswerReplyRequest replyRequest);
}
