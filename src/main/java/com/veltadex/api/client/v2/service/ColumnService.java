/*
 * Retrofit interface for column endpoints. Each method returns an rx.Observable, so the request
 * runs on subscription, and a null Authorization header or query value is left out of the request.
 */
package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.ColumnProduct;
import com.veltadex.api.model.Course;
import com.veltadex.api.model.Course2;
import com.veltadex.api.model.SeriesDetail;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * “专栏”相关接口
 */
public interface ColumnService {

  /**
   * 推荐的专栏
   */
  @GET("columns/recommend")
  rx.Observable<List<ColumnProduct>> listRecommendedColumns(@Header("Authorization") String authorization);

  /**
   * The id travels as the query parameter "id", so a call with id "42" requests
   * self/learning_calendar?id=42.
   */
  @GET("self/learning_calendar")
  rx.Observable<List<SeriesDetail>> listLearningCalendar(
      @Header("Authorization") String authorization
        , @Query("id") String id);

  /**
   * 专栏列表
   */
  @GET("columns")
  rx.Observable<List<Course>> listColumns(@Header("Authorization") String authorization, @Query("client") String client, @Query("page") Integer page, @Query("per_page") Integer perPage, @Query("offset") Integer offset, @Query("limit") Integer limit);

  /**
   * Because the list is wrapped in Response, a non-2xx status is emitted as a value with its code
   * and a null body instead of as an error.
   */
  @GET("columns/banner")
  rx.Observable<Response<List<Course>>> listBannerColumns(@Header("Authorization") String authorization, @Query("client") String client);

  /**
   * 专栏概览
   */
  @GET("columns/{id}")
  rx.Observable<Course2> getColumn(@Header("Authorization") String authorization, @Path("id") String id, @Query("client") String client);

  /**
   * 取用户的专栏
   */
  @GET("accounts/{id}/columns")
  rx.Observable<List<Course>> listAccountColumns(@Header("Authorization") String authorization, @Path("id") Integer id);
  
}
