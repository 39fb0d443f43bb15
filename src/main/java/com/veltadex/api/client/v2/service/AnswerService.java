package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.AnonymousReplyBody;
import com.veltadex.api.model.AnswerComment;
import com.veltadex.api.model.Comment;
import com.veltadex.api.model.ContentBody;
import com.veltadex.api.model.ContentRequest;
import com.veltadex.api.model.Post;
import com.veltadex.api.model.Thread;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * “回答”相关接口
 */
public interface AnswerService {

  /**
   * 我的回答列表
   */
  @GET("self/answers")
  rx.Observable<List<Comment>> listSelfAnswers(@Header("Authorization") String authorization, @Query("column_id") String columnId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 回答某个提问
   */
  @POST("questions/{id}/answers")
  rx.Observable<Thread> createAnswer(@Header("Authorization") String authorization, @Path("id") String id, @Body ContentBody body);

  /**
   * 编辑一个回答
   */
  @PUT("answers/{id}")
  rx.Observable<Post> updateAnswer(@Header("Authorization") String authorization, @Path("id") String id, @Body ContentRequest body);

  /**
   * 某个提问下的回答列表
   */
  @GET("questions/{id}/answers")
  rx.Observable<List<Post>> listQuestionAnswers(@Header("Authorization") String authorization, @Path("id") String id, @Query("answer_id") String answerId, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 点评某个答复
   */
  @POST("answers/{id}/comments")
  rx.Observable<AnswerComment> createAnswerComment(@Header("Authorization") String authorization, @Path("id") String id, @Body AnonymousReplyBody body);

  /**
   * 一个答复下的全部点评
   */
  @GET("answers/{id}/comments")
  rx.Observable<Response<List<AnswerComment>>> listAnswerComments(@Header("Authorization") String authorization, @Path("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
  
}
