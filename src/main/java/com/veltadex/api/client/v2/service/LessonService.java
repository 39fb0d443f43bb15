package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.Article;
import com.veltadex.api.model.LessonItem;
import com.veltadex.api.model.Poster;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.model.TargetBody;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * “课时”相关接口
 */
public interface LessonService {

  /**
   * 获取课时详情
   */
  @GET("lessons/{id}")
  rx.Observable<Article> getLesson(@Header("Authorization") String authorization, @Path("id") String id, @Query("key") String key);

  /**
   * 专栏下的课时列表
   */
  @GET("columns/{id}/lessons")
  rx.Observable<List<LessonItem>> listColumnLessons(@Header("Authorization") String authorization, @Path("id") String id, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * 创建课时排期
   */
  @POST("lesson_schedules")
  rx.Observable<ResultResponse> createLessonSchedule(@Header("Authorization") String authorization, @Body TargetBody body);

  /**
   * 获取当前课时分享海报
   */
  @GET("lessons/{id}/poster")
  rx.Observable<Poster> getLessonPoster(@Header("Authorization") String authorization, @Path("id") String id);
  
}
