package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.EmptyResponse;
import com.veltadex.api.model.ResultResponse;

import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * 系列课预约管理
 */
public interface SeriesReserveService {

  /**
   * 预约某系列课程
   */
  @POST("series/{id}/reserve")
  rx.Observable<ResultResponse> createSeriesReserve(@Header("Authorization") String authorization, @Path("id") String id);

  /**
   * 取消系列课预约
   */
  @DELETE("series/{id}/reserve")
  rx.Observable<EmptyResponse> deleteSeriesReserve(@Header("Authorization") String authorization, @Path("id") String id);
  
}
