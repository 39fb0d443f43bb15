/*
 * Declares the answer endpoints as a Retrofit service interface: posting, editing and listing
 * answers, commenting on them, voting and withdrawing a vote, and forwarding.
 * RetrofitClient.create can build an implementation from it. Each method returns an RxJava 1
 * Observable that sends its request only when subscribed, and again on each new subscription.
 * Every method sends the token as the Authorization header, and every method except
 * listSelfAnswers also puts an id into the path. The Retrofit that builds it needs a converter for
 * these model types and an RxJava call adapter.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.ActivityRecord;
import com.veltadex.a.o.model.AnswerFull;
import com.veltadex.a.o.model.AnswerSummary;
import com.veltadex.a.o.model.ArticleComment;
import com.veltadex.a.o.model.CommentRequest;
import com.veltadex.a.o.model.ContentBody2;
import com.veltadex.a.o.model.ContentRequest;
import com.veltadex.a.o.model.DescriptionRequest;
import com.veltadex.a.o.model.EmptyResponse;
import com.veltadex.a.o.model.OkResult;
import com.veltadex.a.o.model.OpinionRequest;
import com.veltadex.a.o.model.ParentReply;
import com.veltadex.a.o.model.ReplyInfo;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface AnswerApi {

    /**
     * 发回答
     */
    @POST("questions/{id}/answers")
    Observable<ArticleComment> createAnswer(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body ContentRequest request
    );


    /**
     * 回答评论
     */
    @POST("answers/{id}/comments")
    Observable<ParentReply> createAnswerComment(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body CommentRequest request
    );


    /**
     * 提交投票
     */
    @POST("answers/{id}/poll")
    Observable<OkResult> createPoll(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body OpinionRequest request
    );


    /**
     * 删除投票
     */
    @DELETE("answers/{id}/poll")
    Observable<EmptyResponse> deletePoll(
        @Header("Authorization") String token,
        @Path("id") String id
    );


    /**
     * 分享回答
     */
    @POST("answers/{id}/forward")
    Observable<ActivityRecord> forwardAnswer(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body DescriptionRequest request
    );

    /**
     * 获取回答下评论
     */
    @GET("answers/{id}/comments")
    Observable<List<ReplyInfo>> listComments(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 获取回答下评论(with response)
     */
    @GET("answers/{id}/comments")
    Observable<Response<List<ReplyInfo>>> listCommentsWithResponse(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 获取问题的答案
     */
    @GET("questions/{id}/answers")
    Observable<List<AnswerFull>> listAnswers(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("answer_id") String answerId,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 查看本人回答
     */
    @GET("self/answers")
    Observable<List<AnswerSummary>> listSelfAnswers(
        @Header("Authorization") String token,
        @Query("column_id") String columnId,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 更新回答
     */
    @PUT("answers/{id}")
    Observable<AnswerFull> updateAnswer(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body ContentBody2 request
    );

}
