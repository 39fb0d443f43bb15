package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.ColumnPost;
import com.veltadex.api.model.ColumnSelection;
import com.veltadex.api.v2.model.Exercise;
import com.veltadex.api.model.ExerciseComment;
import com.veltadex.api.model.Topic;
import com.veltadex.api.model.VoiceReplyBody;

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
 * “习题”相关接口
 */
public interface ExerciseService {

  /**
   * 用户自己的练习回复记录
   */
  @GET("self/exercise_replies")
  rx.Observable<List<ColumnPost>> listSelfExerciseReplies(@Header("Authorization") String authorization, @Query("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 取习题
   */
  @GET("exercises/{id}")
  rx.Observable<Exercise> getExercise(@Header("Authorization") String authorization, @Path("id") String id);

  /**
   * 修改自己对习题的回复
   */
  @PUT("exercise_reply/{id}")
  rx.Observable<Topic> updateExerciseReply(@Header("Authorization") String authorization, @Path("id") String id, @Body ColumnSelection body);

  /**
   * 回复某个习题
   */
  @POST("exercises/{id}/replies")
  rx.Observable<ExerciseComment> createExerciseReply(@Header("Authorization") String authorization, @Path("id") String id, @Body VoiceReplyBody body);

  /**
   * 取一条习题回复
   */
  @GET("exercise_replies/{id}")
  rx.Observable<ExerciseComment> getExerciseReply(@Header("Authorization") String authorization, @Path("id") String id);

  /**
   * 取一个习题下的全部回复
   */
  @GET("exercises/{id}/replies")
  rx.Observable<Response<List<ExerciseComment>>> listExerciseReplies(@Header("Authorization") String authorization, @Path("id") String id, @Query("order_by") String orderBy, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);
  
}
