package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.ArticleDraft;
import com.veltadex.api.model.PostRequest;
import com.veltadex.api.model.QuestionDetail;
import com.veltadex.api.model.QuestionSummary;
import com.veltadex.api.model.Question;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * “提问”相关接口
 */
public interface QuestionService {

  /**
   * 专栏的提问列表
   */
  @GET("columns/{id}/questions")
  rx.Observable<List<QuestionSummary>> listColumnQuestions(@Header("Authorization") String authorization, @Path("id") String id, @Query("status") String status, @Query("is_answered") Boolean isAnswered, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 我提出的问题
   */
  @GET("self/questions")
  rx.Observable<List<Question>> listSelfQuestions(@Header("Authorization") String authorization, @Query("column_id") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 创建一个新提问
   */
  @POST("columns/{id}/questions")
  rx.Observable<ArticleDraft> createQuestion(@Header("Authorization") String authorization, @Path("id") String id, @Body PostRequest body);

  /**
   * 获取提问详情
   */
  @GET("questions/{id}")
  rx.Observable<QuestionDetail> getQuestion(@Header("Authorization") String authorization, @Path("id") String id);


}
