/*
 * Question calls for columns: asking a question in a column, forwarding one, fetching one by id,
 * and two paged listings. One listing covers a column, and the other covers the caller's own
 * questions, optionally narrowed by column_id. The listings and the detail call decode into
 * different model types: Question, QuestionDetail2 and QuestionDetail.
 */
package com.veltadex.client.api;

import com.veltadex.a.o.model.ActivityRecord;
import com.veltadex.a.o.model.ColumnDraft;
import com.veltadex.a.o.model.DescriptionUpdate;
import com.veltadex.a.o.model.PostRequest;
import com.veltadex.a.o.model.Question;
import com.veltadex.a.o.model.QuestionDetail;
import com.veltadex.a.o.model.QuestionDetail2;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Retrofit sends the Boolean is_answered in its text form and omits it when null. So
 * listColumnQuestions(token, "4", null, true, null, null, 0, 10) requests
 * columns/4/questions?is_answered=true&offset=0&limit=10. status is also left out when null.
 */
public interface QuestionApi {

    /**
     * 提问
     */
    @POST("columns/{id}/questions")
    Observable<ColumnDraft> createQuestion(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body PostRequest request
    );


    /**
     * 分享问题
     */
    @POST("questions/{id}/forward")
    Observable<ActivityRecord> forwardQuestion(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Body DescriptionUpdate request
    );

    /**
     * 问答列表
     */
    @GET("columns/{id}/questions")
    Observable<List<Question>> listColumnQuestions(
        @Header("Authorization") String token,
        @Path("id") String id,
        @Query("status") String status,
        @Query("is_answered") Boolean isAnswered,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 查看本人提问
     */
    @GET("self/questions")
    Observable<List<QuestionDetail2>> listSelfQuestions(
        @Header("Authorization") String token,
        @Query("column_id") String columnId,
        @Query("page") Integer page,
        @Query("per_page") Integer perPage,
        @Query("offset") Integer offset,
        @Query("limit") Integer limit
    );


    /**
     * 问题详情
     */
    @GET("questions/{id}")
    Observable<QuestionDetail> getQuestion(
        @Header("Authorization") String token,
        @Path("id") String id
    );

}
