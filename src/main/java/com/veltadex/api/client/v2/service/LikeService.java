package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.EmptyResponse;
import com.veltadex.api.model.ResultResponse;
import com.veltadex.api.model.TargetRequest;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 点赞
 */
public interface LikeService {

  /**
   * 赞一个对象
   */
  @POST("liking")
  rx.Observable<ResultResponse> createLike(@Header("Authorization") String authorization, @Body TargetRequest body);

  /**
   * 取消赞某个对象
   */
  @DELETE("liking")
  rx.Observable<EmptyResponse> deleteLike(@Header("Authorization") String authorization, @Query("target_type") String targetType, @Query("target_id") String targetId);
  
}
