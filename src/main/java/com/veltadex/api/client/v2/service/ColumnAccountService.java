package com.veltadex.api.client.v2.service;

import com.veltadex.api.model.Membership;
import com.veltadex.api.model.SettingsRequest;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * “专栏中的用户”管理
 */
public interface ColumnAccountService {

  /**
   * 编辑专栏中的用户配置
   */
  @PUT("columns/{id}/accounts/self")
  rx.Observable<Membership> updateSelfColumnAccount(@Header("Authorization") String authorization, @Path("id") String id, @Body SettingsRequest body);

  /**
   * 获取用户在专栏中的信息
   */
  @GET("columns/{id}/accounts/self")
  rx.Observable<Membership> getSelfColumnAccount(@Header("Authorization") String authorization, @Path("id") String id);
  
}
